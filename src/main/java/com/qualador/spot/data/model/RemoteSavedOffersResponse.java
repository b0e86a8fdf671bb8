/*
 * Carries one saved offer, with its id, discount, products and phone numbers, either read from
 * JSON or built by the constructor.
 */
package com.qualador.spot.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RemoteSavedOffersResponse {
    /**
     * Read from the JSON key offer_id; the other fields use their own names as keys.
     */
    @SerializedName("offer_id")
    int offerId;
    SavedOffersDiscount discount;
    List<SavedOffersProduct> products;

    public RemoteSavedOffersResponse(int offerId, SavedOffersDiscount discount, List<SavedOffersProduct> products, List<String> phones) {
        this.offerId = offerId;
        this.discount = discount;
        this.products = products;
        this.phones = phones;
    }

    /**
     * Declared below the constructor, yet the constructor still assigns it like the other three
     * fields.
     */
    List<String> phones;

    public int getOfferId() {
        return offerId;
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    public SavedOffersDiscount getDiscount() {
        return discount;
    }

    public void setDiscount(SavedOffersDiscount discount) {
        this.discount = discount;
    }

    public List<SavedOffersProduct> getProducts() {
        return products;
    }

    public void setProducts(List<SavedOffersProduct> products) {
        this.products = products;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }
}
