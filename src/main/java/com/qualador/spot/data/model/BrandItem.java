/*
 * Holds one brand read from JSON through Gson (logo, name, discount count) plus a local favorite
 * flag and user id, and adapts it to SelectableItem so a selection list can show and toggle it.
 * Selecting and favoriting are the same flag, and equality rests on the brand name alone.
 */
package com.qualador.spot.data.model;

import com.qualador.spot.utils.SelectableItem;
import com.google.gson.annotations.SerializedName;

public class BrandItem implements SelectableItem {

    @SerializedName("company_logo")
    private String companyLogo;
    @SerializedName("company_name")
    private String brandName;
    @SerializedName("number_of_discounts")
    private int numberOfDiscounts;
    private boolean isFavorite;
    private int userId;

    /**
     * Sets the discount count and leaves userId at 0; the other constructor does the reverse and
     * leaves numberOfDiscounts at 0.
     */
    public BrandItem(String companyLogo, String brandName, boolean isFavorite, int numberOfDiscounts) {
        this.companyLogo = companyLogo;
        this.brandName = brandName;
        this.numberOfDiscounts = numberOfDiscounts;
        this.isFavorite = isFavorite;
    }

    public BrandItem(String companyLogo, String brandName, int userId, boolean isFavorite) {
        this.companyLogo = companyLogo;
        this.brandName = brandName;
        this.userId = userId;
        this.isFavorite = isFavorite;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * A relative logo path gets the fixed host prefix, so "a.png" becomes the host followed by
     * "a.png". Null, and paths starting with "/data/user", come back unchanged.
     */
    public String getCompanyLogo() {
        if (companyLogo == null || companyLogo.startsWith("/data/user"))
            return companyLogo;

        return "https://offers.example/" + companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public int getNumberOfDiscounts() {
        return numberOfDiscounts;
    }

    public void setNumberOfDiscounts(int numberOfDiscounts) {
        this.numberOfDiscounts = numberOfDiscounts;
    }

    @Override
    public String[] getTags() {
        return new String[0];
    }

    @Override
    public String getName(String language) {
        return brandName;
    }

    @Override
    public String getImage() {
        // Returns an empty string instead of null when no logo is set, so image loaders always
        // receive a non-null value.
        return companyLogo != null ? getCompanyLogo() : "";
    }

    @Override
    public boolean isSelected() {
        // Selection state is the favorite flag, so selecting an item in a list marks it as a
        // favorite and deselecting clears it.
        return isFavorite;
    }

    @Override
    public void setSelected(boolean selected) {
        this.isFavorite = selected;
    }

    @Override
    public boolean equals(Object obj) {
        // Items with the same brand name are equal whatever their logo, count or favorite state,
        // which matches the name-based hashCode below.
        if (obj instanceof BrandItem)
            return ((BrandItem) obj).brandName.equals(brandName);
        return false;
    }

    @Override
    public int hashCode() {
        return brandName != null ? brandName.hashCode() : 0;
    }
}
