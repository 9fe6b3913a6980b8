/*
 * Receives a function call's name with its result code and message.
 */
package com.dh.usdk.core.internal.interfaces.callback;

public interface FuncCallback {
    void finished(String funcName, int code, String msg);
}
