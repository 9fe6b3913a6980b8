/*
 * Keeps one callback each for init, function and observer results in a lazily created process-wide
 * singleton, and forwards results by posting them to CommonUtil.mainHandler rather than calling
 * back on the caller's thread. The setters may run at any time; a result reported while its
 * callback is unset is dropped, not queued for later. Function and observer results are also sent
 * as a "callbackToGame" high event with a small JSON body just before their callback runs, while
 * init results are only forwarded.
 */
package com.dh.usdk.core.internal;

import com.dh.ulibrary.common.utils.CommonUtil;
import com.dh.ulibrary.internal.log.LogUtils;
import com.dh.ulibrary.model.ulog.ULogClient;
import com.dh.usdk.core.internal.interfaces.callback.FuncCallback;
import com.dh.usdk.core.internal.interfaces.callback.InitCallback;
import com.dh.usdk.core.internal.interfaces.callback.ObserverCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenerNotifier {
    private ObserverCallback observerCallback;
    private FuncCallback funcCallback;
    private InitCallback initCallback;

    /**
     * volatile lets the double-checked lookup in getInstance see a fully built instance from any
     * thread.
     */
    private volatile static ListenerNotifier listenerNotifier;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ListenerNotifier() {
    }

    public void setObserverCallback(ObserverCallback callback) {
        this.observerCallback = callback;
    }

    public void setFuncCallback(FuncCallback callback) {
        this.funcCallback = callback;
    }

    public void setInitCallback(InitCallback callback) {
        this.initCallback = callback;
    }

    /**
     * Unlike the other two notifiers, this one posts the callback without logging or sending a
     * high event.
     */
    public void initFinished(final int code, final String msg) {
        if (initCallback != null) {
            CommonUtil.mainHandler.post(() -> initCallback.initFinished(code, msg));
        }
    }

    public void funcFinished(final String funcName, final int code, final String msg) {
        if (funcCallback != null) {
            // The event and the log line run inside the posted task, so they happen on the
            // handler's thread right before the callback, not at the moment funcFinished is
            // called.
            CommonUtil.mainHandler.post(() -> {
                sendHighCallbackEvent("func", "funcName is " + funcName + " , code is " + code + " , msg is " + msg);
                LogUtils.d("funcFinished:" + code);
                funcCallback.finished(funcName, code, msg);
            });
        }
    }

    public void observerFinished(final String funcName, final int code, final String msg) {
        if (observerCallback != null) {
            CommonUtil.mainHandler.post(() -> {
                sendHighCallbackEvent("observer", "funcName is " + funcName + " , code is " + code + " , msg is " + msg);
                LogUtils.d("observerFinished:" + code);
                observerCallback.finished(funcName, code, msg);
            });
        }
    }

    /**
     * If a put throws, the stack trace is printed and the event is still sent with whatever fields
     * were added before the failure.
     */
    private void sendHighCallbackEvent(String func, String msg) {
        JSONObject callBackJSONObject = new JSONObject();
        try {
            callBackJSONObject.put("func", func);
            callBackJSONObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ULogClient.sendHighEvent("callbackToGame",CommonUtil.getUpFuncMessage(),callBackJSONObject.toString());
    }


    public static ListenerNotifier getInstance() {

        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating their own instance.
        if (listenerNotifier == null) {
            synchronized (ListenerNotifier.class) {
                if (listenerNotifier == null) {
                    listenerNotifier = new ListenerNotifier();
                }
            }
        }
        return listenerNotifier;
    }

}
