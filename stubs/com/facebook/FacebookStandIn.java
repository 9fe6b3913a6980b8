// Not part of Facebook's SDK: the account that the device's Facebook holds, for the login
// stand-in. No account is signed in unless a test's own call signs one in.
package com.facebook;

public final class FacebookStandIn {

    static AccessToken deviceAccount;

    private FacebookStandIn() {
    }

    public static void signIn(String userId, String token) {
        deviceAccount = new AccessToken(token, userId);
    }

    public static void signOut() {
        deviceAccount = null;
    }

    public static AccessToken getDeviceAccount() {
        return deviceAccount;
    }
}
