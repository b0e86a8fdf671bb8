/*
 * Gson target for the siteverify answer; only the success flag is read and all other keys are
 * ignored.
 */
package com.qualador.spot.data.remote.recaptcha;

import com.google.gson.annotations.SerializedName;

/**
 * The reCAPTCHA siteverify answer.
 */
public class RecaptchaVerifyResponse {

    @SerializedName("success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
