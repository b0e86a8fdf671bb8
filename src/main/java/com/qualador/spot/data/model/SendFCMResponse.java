/*
 * Gson maps the registration_id key to registrationId, next to an active flag.
 */
package com.qualador.spot.data.model;

import com.google.gson.annotations.SerializedName;

public class SendFCMResponse {
    @SerializedName("registration_id")
    private String registrationId;
    private boolean active;
}
