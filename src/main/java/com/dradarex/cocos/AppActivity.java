/*
 * Runs the game on the SDK's Cocos activity and adds one script call of its own. After the
 * superclass has set up, it initializes FacebookManager with this activity. A call named
 * shareWithParams is shared on the UI thread and answered on its callback. Every other call name
 * goes on to the superclass unchanged.
 */
package com.dradarex.cocos;

import android.os.Bundle;

import com.dh.usdk.interactive.cocos.CocosDhUActivity;

import org.json.JSONException;

/**
 * The game's activity: the SDK's activity, with the game's own script calls (FuncType.CallBM).
 */
public class AppActivity extends CocosDhUActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookManager.getInstance().init(this);
    }

    @Override
    public void registerScriptCallBM(int type, String funcName, String params, String callbackFuncName) {
        if ("shareWithParams".equals(funcName)) {
            runOnUiThread(() -> {
                try {
                    FacebookManager.getInstance().shareWithParams(params);
                    bmFuncCallback(callbackFuncName);
                } catch (JSONException e) {
                    // String.valueOf turns a null message into the text "null", so the failure
                    // answer still carries data.
                    bmFuncCallback(callbackFuncName, -1, String.valueOf(e.getMessage()));
                }
            });
        } else {
            super.registerScriptCallBM(type, funcName, params, callbackFuncName);
        }
    }
}
