/*
 * Gson mapping of the login answer: a token and the numeric user id from the user_id key.
 */
package com.qualador.spot.data.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    private String token;
    @SerializedName("user_id")
    private int userId;

    public String getToken() {
        return token;
    }

    public int getUserId() {
        return userId;
    }
}
