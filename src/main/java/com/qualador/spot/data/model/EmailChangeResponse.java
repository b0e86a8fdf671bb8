/*
 * Lists the four outcomes an email change attempt can report.
 */
package com.qualador.spot.data.model;

public enum EmailChangeResponse {
    SUCCESS, INCORRECT_PASS, NO_INTERNET, FAILURE
}
