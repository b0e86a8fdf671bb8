/*
 * A field-less marker type whose instances carry no data beyond their class.
 */
package com.qualador.spot.data.model;

public class AnonymousLoggedInWithAccountEvent {
    public AnonymousLoggedInWithAccountEvent() {
    }
}
