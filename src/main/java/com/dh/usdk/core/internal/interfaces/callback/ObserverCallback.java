/*
 * Same shape as FuncCallback: a function name, a result code and a message.
 */
package com.dh.usdk.core.internal.interfaces.callback;

public interface ObserverCallback {
    void finished(String funcName, int code, String msg);
}
