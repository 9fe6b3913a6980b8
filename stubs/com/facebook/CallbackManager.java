// Stand-in for Facebook's CallbackManager: the handle that Facebook's dialogs register their
// callbacks with. The stand-in's share dialog answers by itself; the login dialog's activity
// result is handed on to LoginManager.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return LoginManager.deliver(this, requestCode, resultCode);
                }
            };
        }
    }
}
