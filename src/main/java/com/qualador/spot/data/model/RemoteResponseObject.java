/*
 * The same envelope as RemoteResponse, but carrying a single data object instead of a list.
 */
package com.qualador.spot.data.model;

public class RemoteResponseObject<T> {
    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
