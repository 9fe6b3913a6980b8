// Stand-in for Facebook's LoginStatusCallback: hears the answer of a login without a dialog.
package com.facebook;

public interface LoginStatusCallback {
    void onCompleted(AccessToken accessToken);

    void onFailure();

    void onError(Exception exception);
}
