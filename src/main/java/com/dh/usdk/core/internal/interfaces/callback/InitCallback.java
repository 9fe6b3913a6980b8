/*
 * Receives the init result as a code and a message.
 */
package com.dh.usdk.core.internal.interfaces.callback;

public interface InitCallback {
    void initFinished(int code, String msg);
}
