/*
 * Holds one product type with its products and an image path, filled either by Gson from server
 * JSON or by one of the two constructors. Fields without @SerializedName map to JSON keys of the
 * same name, while the image and alternate-name fields map to snake_case keys. The image path can
 * be read in two forms: getServerImage prepends the server prefix, and getProductTypeImage strips
 * that prefix when the stored value already contains it.
 */
package com.qualador.spot.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ProductTypee {
    private boolean receiveNotifications;
    private int userId;
    @SerializedName("priorityIndex")
    private int priorityIndex;
    private int productTypeId;
    private String productTypeName;
    private List<Productt> products;
    /**
     * May hold either a relative path or a full prefixed address; the two image getters turn it
     * into each form.
     */
    @SerializedName("product_type_img")
    private String productTypeImage;
    @SerializedName("alternate_names")
    private Map<String, String> alternateNames;

    /**
     * Leaves products, alternateNames and priorityIndex unset, so they stay null, null and 0; in
     * both constructors receiveNotifications and userId stay false and 0.
     */
    public ProductTypee(int productTypeId, String productTypeName, String productTypeImage) {
        this.productTypeId = productTypeId;
        this.productTypeName = productTypeName;
        this.productTypeImage = productTypeImage;
    }

    public ProductTypee(int productTypeId, String productTypeName, List<Productt> products, String productTypeImage, int priorityIndex) {
        this.productTypeId = productTypeId;
        this.productTypeName = productTypeName;
        this.products = products;
        this.productTypeImage = productTypeImage;
        this.priorityIndex = priorityIndex;
    }

    public boolean isReceiveNotifications() {
        return receiveNotifications;
    }

    public void setReceiveNotifications(boolean receiveNotifications) {
        this.receiveNotifications = receiveNotifications;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPriorityIndex() {
        return priorityIndex;
    }

    public void setPriorityIndex(int priorityIndex) {
        this.priorityIndex = priorityIndex;
    }

    /**
     * Example: a stored "img/a.png" yields the server prefix followed by "img/a.png".
     */
    public String getServerImage() {
        return "https://server.example/" + productTypeImage;
    }

    public void setProductTypeImage(String productTypeImage) {
        this.productTypeImage = productTypeImage;
    }

    /**
     * Needs a non-null productTypeImage, since contains throws NullPointerException on null.
     * Example: a stored value that begins with the prefix comes back as just the path after it,
     * while "img/a.png" comes back unchanged.
     */
    public String getProductTypeImage() {
        // strip the server prefix (23 characters) if present
        if (productTypeImage.contains("https://server.example/")) {
            return productTypeImage.substring(23);
        }
        return productTypeImage;
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public List<Productt> getProducts() {
        return products;
    }

    public void setProducts(List<Productt> products) {
        this.products = products;
    }

    public Map<String, String> getAlternateNames() {
        return alternateNames;
    }

    public void setAlternateNames(Map<String, String> alternateNames) {
        this.alternateNames = alternateNames;
    }
}
