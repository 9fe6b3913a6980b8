// Stand-in for Facebook's FacebookException: a failure of the Facebook SDK.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
