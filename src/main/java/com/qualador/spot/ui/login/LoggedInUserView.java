package com.qualador.spot.ui.login;

import com.google.gson.annotations.SerializedName;

/**
 * User details shown to a logged-in user; also the data of the server's register answer.
 */
public class LoggedInUserView {

    @SerializedName("display_name")
    private String displayName;
    @SerializedName("user_id")
    private String userId;

    public LoggedInUserView(String displayName, String userId) {
        this.displayName = displayName;
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserId() {
        return userId;
    }
}
