/*
 * Generic envelope for a server answer whose data is a list, with a success flag and a message.
 */
package com.qualador.spot.data.model;

import java.util.List;

public class RemoteResponse<T> {
    private boolean success;
    private String message;
    private List<T> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }
}
