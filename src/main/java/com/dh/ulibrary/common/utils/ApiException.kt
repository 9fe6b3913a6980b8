package com.dh.ulibrary.common.utils

/**
 * A failed request: the server's error code and message, or a transport failure.
 */
class ApiException(val code: Int, val msg: String) : Exception(msg)
