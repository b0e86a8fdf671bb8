/*
 * Carries one sign-in outcome, and each constructor fills a single field. The other fields stay
 * null, and strError stays empty unless it is given. LoginActivity treats a non-null success as
 * signed in.
 */
package com.qualador.spot.ui.login;

import androidx.annotation.Nullable;

/**
 * Authentication result: success (user details), an error message resource or an error text.
 */
public class LoginResult {
    @Nullable
    private LoggedInUserView success;
    @Nullable
    private Integer error;
    private String strError = "";

    public LoginResult(@Nullable LoggedInUserView success) {
        this.success = success;
    }

    public LoginResult(int error) {
        this.error = error;
    }

    public LoginResult(String strError) {
        this.strError = strError;
    }

    @Nullable
    public LoggedInUserView getSuccess() {
        return success;
    }

    @Nullable
    public Integer getError() {
        return error;
    }

    public String getStrError() {
        return strError;
    }
}
