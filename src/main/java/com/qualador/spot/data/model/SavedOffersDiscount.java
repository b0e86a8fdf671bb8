/*
 * A model type that declares no fields and no methods.
 */
package com.qualador.spot.data.model;

public class SavedOffersDiscount {
}
