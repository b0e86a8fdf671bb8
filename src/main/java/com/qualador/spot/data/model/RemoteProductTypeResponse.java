/*
 * Gson target for the product_types list in the server's product type response.
 */
package com.qualador.spot.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RemoteProductTypeResponse {
    @SerializedName("product_types")
    public List<ProductTypee> productTypes;
}
