// Stand-in for SafetyNet (Google Play services can't run here): no reCAPTCHA is solved unless a test sets the user's token.
package com.google.android.gms.safetynet;

import android.app.Activity;

public final class SafetyNet {

    static String testToken;

    private SafetyNet() {
    }

    /**
     * Test hook: the token of a solved reCAPTCHA (null: the user doesn't solve it).
     */
    public static void setTestToken(String token) {
        testToken = token;
    }

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient();
    }
}
