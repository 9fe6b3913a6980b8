// Stand-in for the Cocos engine's script bridge. The native side listens with
// addScriptEventListener and answers with dispatchEventToScript; in place of the game's script,
// a runner or a test plays the script's side with addScriptSideListener and dispatchEventToNative.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsbBridgeWrapper {

    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    private static final JsbBridgeWrapper instance = new JsbBridgeWrapper();

    private final Map<String, List<OnScriptEventListener>> nativeListeners = new HashMap<>();
    private final Map<String, List<OnScriptEventListener>> scriptListeners = new HashMap<>();

    public static JsbBridgeWrapper getInstance() {
        return instance;
    }

    /** Native side: hear the script's events of that name. */
    public void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        nativeListeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(listener);
    }

    /** Native side: send an event to the script. */
    public void dispatchEventToScript(String eventName, String arg) {
        deliver(scriptListeners, eventName, arg);
    }

    /** Script side: hear the native side's events of that name. */
    public void addScriptSideListener(String eventName, OnScriptEventListener listener) {
        scriptListeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(listener);
    }

    /** Script side: send an event to the native side. */
    public void dispatchEventToNative(String eventName, String arg) {
        deliver(nativeListeners, eventName, arg);
    }

    /** Forgets every listener of both sides, as a new engine would start. */
    public void removeAllListeners() {
        nativeListeners.clear();
        scriptListeners.clear();
    }

    private static void deliver(Map<String, List<OnScriptEventListener>> listeners, String eventName, String arg) {
        List<OnScriptEventListener> list = listeners.get(eventName);
        if (list == null) {
            return;
        }
        for (OnScriptEventListener listener : new ArrayList<>(list)) {
            listener.onScriptEvent(arg);
        }
    }
}
