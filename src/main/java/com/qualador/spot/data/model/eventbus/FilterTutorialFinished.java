/*
 * Has no fields, so an instance conveys nothing beyond its type.
 */
package com.qualador.spot.data.model.eventbus;

public class FilterTutorialFinished {
}
