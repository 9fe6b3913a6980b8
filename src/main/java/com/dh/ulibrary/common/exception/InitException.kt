package com.dh.ulibrary.common.exception

/**
 * The failure that a plugin's init reports.
 */
class InitException(message: String) : Exception(message)
