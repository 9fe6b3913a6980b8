package com.dh.usdk.module.crash.internal.interfaces.module

/**
 * A crash plugin: it does its work from its init on.
 */
interface ICrashTemplate
