// Stand-in for Facebook's LoginManager. The login dialog is an activity started for a result;
// the result reaches the registered callback through CallbackManager.onActivityResult: the
// device's account (FacebookStandIn) when the dialog ended OK with one signed in, else a cancel.
// The login without a dialog answers at once with the device's account, or fails without one.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookStandIn;
import com.facebook.LoginStatusCallback;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoginManager {

    /** The request code of the login dialog's activity. */
    public static final int LOGIN_REQUEST_CODE = 64206;

    private static final LoginManager instance = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new HashMap<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        callbacks.remove(callbackManager);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN").putExtra("permissions", permissions.toString()),
                LOGIN_REQUEST_CODE);
    }

    public void retrieveLoginStatus(Context context, LoginStatusCallback callback) {
        AccessToken account = FacebookStandIn.getDeviceAccount();
        if (account == null) {
            callback.onFailure();
            return;
        }
        AccessToken.setCurrentAccessToken(account);
        callback.onCompleted(account);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** The login dialog's result, as CallbackManager hands it on; false when it is no login's. */
    public static boolean deliver(CallbackManager callbackManager, int requestCode, int resultCode) {
        FacebookCallback<LoginResult> callback = instance.callbacks.get(callbackManager);
        if (requestCode != LOGIN_REQUEST_CODE || callback == null) {
            return false;
        }
        AccessToken account = FacebookStandIn.getDeviceAccount();
        if (resultCode == Activity.RESULT_OK && account != null) {
            AccessToken.setCurrentAccessToken(account);
            callback.onSuccess(new LoginResult(account));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
