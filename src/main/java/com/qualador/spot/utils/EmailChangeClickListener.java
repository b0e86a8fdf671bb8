/*
 * Receives a new email and a password, plus a DialogResultListener to answer through.
 */
package com.qualador.spot.utils;

public interface EmailChangeClickListener {

    void onEmailChange(String newEmail, String password, DialogResultListener listener);
}
