/*
 * A product record that Gson fills from server JSON and that lists show as a selectable item.
 * getName picks the display name for a language, and getImage turns a relative image path into a
 * full address. Equality and hashCode depend only on the name field. So two products with the same
 * name count as one in lookups such as List.contains, even when their ids differ.
 */
package com.qualador.spot.data.model;

import com.qualador.spot.utils.SelectableItem;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Productt implements SelectableItem {
    private int id;
    private String name;
    @SerializedName("translated_name")
    private String translatedName;
    @SerializedName("product_type")
    private String productType;
    private String img;
    @SerializedName("number_of_active_offers")
    private int numActiveOffers;
    @SerializedName("alternate_names")
    private Map<String, String> alternateNames;
    private String[] tags;
    /**
     * This field has no SerializedName, so Gson fills it only from a key literally named userId.
     */
    private int userId;
    private boolean selected;

    public Productt() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTranslatedName() {
        return translatedName;
    }

    public void setTranslatedName(String translatedName) {
        this.translatedName = translatedName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getNumActiveOffers() {
        return numActiveOffers;
    }

    public void setNumActiveOffers(int numActiveOffers) {
        this.numActiveOffers = numActiveOffers;
    }

    public Map<String, String> getAlternateNames() {
        return alternateNames;
    }

    public void setAlternateNames(Map<String, String> alternateNames) {
        this.alternateNames = alternateNames;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String[] getTags() {
        // Null tags, as when the JSON lacks the key, become an empty array so callers can iterate
        // without a null check.
        return tags != null ? tags : new String[0];
    }

    /**
     * @param language API language code ("ENG", "ALB", "MKD"); "" gives the API (English) name
     */
    @Override
    public String getName(String language) {
        if (language.equals("")) {
            return name;
        }
        // The order of choice is the alternate name for that exact code, then translatedName, then
        // name. For example, "ALB" with alternateNames {"ALB": "X"} gives "X". With no entry for
        // "ALB" and a null translatedName, it gives name.
        if (alternateNames != null && alternateNames.get(language) != null) {
            return alternateNames.get(language);
        }
        return translatedName != null ? translatedName : name;
    }

    @Override
    public String getImage() {
        // Null, paths starting with "/" and addresses starting with "http" pass through unchanged.
        // Anything else, such as "a.png", gets the server prefix.
        if (img == null || img.startsWith("/") || img.startsWith("http")) {
            return img;
        }
        return "https://server.example/" + img;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Productt)
            return name != null && name.equals(((Productt) obj).name);
        return false;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
