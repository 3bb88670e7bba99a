// Stand-in for the Facebook SDK (a sign-in and ad-measurement service that can't run here).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
