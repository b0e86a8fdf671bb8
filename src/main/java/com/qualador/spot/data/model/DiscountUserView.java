/*
 * Models one discount offer as received through Gson and passed between Android components as a
 * Parcelable. Logo and icon getters turn stored relative paths into absolute ones, and isSaved
 * combines a flag with the nullable saved-offer id. Equality and hashing use only the discount id.
 * Instances come from Gson, the long constructors, the nested Builder or a Parcel, and
 * writeToParcel and the Parcel constructor must keep the same field order. copy gives a shallow
 * clone that can be edited without replacing fields of the original.
 */
package com.qualador.spot.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class DiscountUserView implements Parcelable, Cloneable {

    /**
     * Package-private and, like isNew, not written to the parcel, so both revert to their defaults
     * (null and false) in an instance rebuilt from a Parcel.
     */
    String translatedName;
    private boolean isNew = false;
    @SerializedName("discount_id")
    private int id;
    @SerializedName("shopId")
    private int shopID;
    private int publishedByUserID;
    private String publishedByUser;
    private String shopName;
    private Date dateFrom;
    private Date dateTo;
    private Date created_at;
    private Date updated_at;
    private String productTypeImage;
    private float percent;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("product_id")
    private int productID;
    @SerializedName("product_type")
    private String productTypeName;
    private double lat;
    /**
     * "long" is a Java keyword, so the field is named lon and mapped to the JSON key "long".
     */
    @SerializedName("long")
    private double lon;
    @SerializedName("product_link")
    private String productLink;
    @SerializedName("product_icon")
    private String productIcon;
    /**
     * Set from JSON or through setSaved; isSaved() also treats a present savedOfferId as saved.
     */
    private boolean isSaved;
    private String phone;
    private String owner;
    @SerializedName("company_logo")
    private String companyLogo;
    @SerializedName("offer_id")
    private int offerId;
    /**
     * Boxed so that null can mean "no saved record"; isSaved and setSaved rely on that null.
     */
    @SerializedName("saved_offer_id")
    private Integer savedOfferId;
    /**
     * Stays -1 when no constructor assigns it, as with the no-argument constructor, so -1 marks an
     * unknown saver. The Builder instead passes 0 when savedByUser is never called.
     */
    private int savedByUserId = -1;
    @SerializedName("city")
    private String city;

    public DiscountUserView() {
    }

    /**
     * Full constructor used by Builder.build. A null savedId leaves the item unsaved unless
     * isSaved is true.
     */
    public DiscountUserView(int id, int shopID, int publishedByUserID, String publishedByUser,
                            String shopName,
                            Date dateFrom, Date dateTo, Date created_at, Date updated_at,
                            float percent,
                            String productName, int productID, String productTypeName, double lat,
                            double lon, String productLink,
                            String productIcon, boolean isSaved, String phone,
                            String owner, String companyLogo, Integer savedId, int savedByUserId, int offerId,
                            String productTypeImage, String city) {
        this.id = id;
        this.shopID = shopID;
        this.publishedByUserID = publishedByUserID;
        this.publishedByUser = publishedByUser;
        this.shopName = shopName;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.percent = percent;
        this.productName = productName;
        this.productID = productID;
        this.productTypeName = productTypeName;
        this.lat = lat;
        this.lon = lon;
        this.productLink = productLink;
        this.productIcon = productIcon;
        this.isSaved = isSaved;
        this.phone = phone;
        this.owner = owner;
        this.companyLogo = companyLogo;
        this.savedOfferId = savedId;
        this.savedByUserId = savedByUserId;
        this.offerId = offerId;
        this.productTypeImage = productTypeImage;
        this.city = city;
    }

    public DiscountUserView(int id, int shopID, int publishedByUserID, String publishedByUser,
                            String shopName,
                            Date dateFrom, Date dateTo, Date created_at, Date updated_at,
                            float percent,
                            String productName, int productID, String productTypeName, double lat,
                            double lon, String productLink,
                            String productIcon, boolean isSaved, String phone,
                            String owner, String companyLogo, int savedId, int savedByUserId,
                            boolean isSaved2, int offerId,
                            String city) {
        this.id = id;
        this.shopID = shopID;
        this.publishedByUserID = publishedByUserID;
        this.publishedByUser = publishedByUser;
        this.shopName = shopName;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.percent = percent;
        this.productName = productName;
        this.productID = productID;
        this.productTypeName = productTypeName;
        this.lat = lat;
        this.lon = lon;
        this.productLink = productLink;
        this.productIcon = productIcon;
        this.isSaved = isSaved;
        this.phone = phone;
        this.owner = owner;
        this.companyLogo = companyLogo;
        this.savedByUserId = savedByUserId;
        this.offerId = offerId;
        this.city = city;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering or adding a field in
     * only one of the two methods makes later values read from the wrong bytes. A date stored as
     * -1 is restored as null.
     */
    protected DiscountUserView(Parcel in) {
        id = in.readInt();
        shopID = in.readInt();
        publishedByUserID = in.readInt();
        publishedByUser = in.readString();
        shopName = in.readString();
        long tmpDateFrom = in.readLong();
        dateFrom = tmpDateFrom == -1 ? null : new Date(tmpDateFrom);
        long tmpDateTo = in.readLong();
        dateTo = tmpDateTo == -1 ? null : new Date(tmpDateTo);
        long tmpCreatedAt = in.readLong();
        created_at = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        long tmpUpdatedAt = in.readLong();
        updated_at = tmpUpdatedAt == -1 ? null : new Date(tmpUpdatedAt);
        percent = in.readFloat();
        productName = in.readString();
        productID = in.readInt();
        productTypeName = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        productLink = in.readString();
        productIcon = in.readString();
        // Booleans travel as one byte, and any nonzero value means true.
        isSaved = in.readByte() != 0;
        phone = in.readString();
        owner = in.readString();
        savedByUserId = in.readInt();
        city = in.readString();
        companyLogo = in.readString();
        offerId = in.readInt();
        // readValue restores the boxed value including null, which a plain readInt could not
        // represent.
        savedOfferId = (Integer) in.readValue(Integer.class.getClassLoader());
        productTypeImage = in.readString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Falls back to a new empty instance if cloning throws. Because the class implements
     * Cloneable, Object.clone does not throw here.
     */
    public DiscountUserView copy() {
        try {
            return (DiscountUserView) clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return new DiscountUserView();
    }

    /**
     * Parcelable contract: Android calls createFromParcel to rebuild instances and newArray to
     * create typed arrays.
     */
    public static final Creator<DiscountUserView> CREATOR = new Creator<DiscountUserView>() {
        @Override
        public DiscountUserView createFromParcel(Parcel in) {
            return new DiscountUserView(in);
        }

        @Override
        public DiscountUserView[] newArray(int size) {
            return new DiscountUserView[size];
        }
    };

    /**
     * Null whenever the offer has no saved record or setSaved(false) has cleared it.
     */
    public Integer getSavedOfferId() {
        return savedOfferId;
    }

    public void setSavedOfferId(int savedOfferId) {
        this.savedOfferId = savedOfferId;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getTranslatedName() {
        return translatedName;
    }

    public void setTranslatedName(String translatedName) {
        this.translatedName = translatedName;
    }

    public String getProductTypeImage() {
        return productTypeImage;
    }

    public void setProductTypeImage(String productTypeImage) {
        this.productTypeImage = productTypeImage;
    }

    /**
     * Saved if the flag is set or a saved-offer id is present, so an item loaded with only
     * saved_offer_id still counts as saved.
     */
    public boolean isSaved() {
        return isSaved || savedOfferId != null;
    }

    /**
     * Unsaving also drops savedOfferId, otherwise isSaved would keep returning true. Saving keeps
     * any existing id.
     */
    public void setSaved(boolean saved) {
        isSaved = saved;
        if (!saved)
            savedOfferId = null;
    }

    public int getOfferId() {
        return offerId;
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    /**
     * Three cases. Null and "/data/user" paths come back unchanged, and values already starting
     * with the host prefix also stay as they are. Anything else gets the host plus "/media/", so
     * "logo.png" becomes host + "/media/logo.png". The prefix check keeps a resolved logo from
     * being prefixed again if it is stored back through setCompanyLogo and resolved a second time.
     */
    public String getCompanyLogo() {

        if (companyLogo == null || companyLogo.startsWith("/data/user"))
            return companyLogo;

        if (companyLogo.startsWith("https://offers.example/"))
            return companyLogo;
        return "https://offers.example//media/" + companyLogo;
    }

    public String getCity() {
        // Never returns null; a missing city reads as "".
        return this.city == null ? "" : this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShopID() {
        return shopID;
    }

    public void setShopID(int shopID) {
        this.shopID = shopID;
    }

    public int getPublishedByUserID() {
        return publishedByUserID;
    }

    public void setPublishedByUserID(int publishedByUserID) {
        this.publishedByUserID = publishedByUserID;
    }

    public String getPublishedByUser() {
        return publishedByUser;
    }

    public void setPublishedByUser(String publishedByUser) {
        this.publishedByUser = publishedByUser;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getProductLink() {
        return productLink;
    }

    public void setProductLink(String productLink) {
        this.productLink = productLink;
    }

    /**
     * Applies the same prefix rule as getCompanyLogo but has no null check, so productIcon must be
     * set before this is called, or startsWith throws NullPointerException.
     */
    public String getProductIcon() {

        if (productIcon.startsWith("/data/user"))
            return productIcon;
        if (productIcon.startsWith("https://offers.example/"))
            return productIcon;
        else
            return "https://offers.example//media/" + productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getSavedByUserId() {
        return savedByUserId;
    }

    public void setSavedByUserId(int savedByUserId) {
        this.savedByUserId = savedByUserId;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only discount ids. A non-DiscountUserView argument throws ClassCastException
        // inside the try and yields false, and null also yields false.
        try {
            if (obj != null)
                return this.id == ((DiscountUserView) obj).getId();

        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the id directly so that objects equal by id also hash equally.
        return id;
    }

    /**
     * Orders by percent or offerId using Float.compare or Integer.compare. Any other property name
     * falls back to percent, and a null name throws NullPointerException from the string switch.
     * For percents 10 and 25, the result is negative.
     */
    public int compareTo(Object o, String propertyToCompare) {
        switch (propertyToCompare) {
            case "percent":
                return Float.compare(percent, ((DiscountUserView) o).percent);
            case "offerId":
                return Integer.compare(offerId, ((DiscountUserView) o).offerId);
        }
        return Float.compare(percent, ((DiscountUserView) o).percent);
    }

    public String getShareLink() {
        // Appends the offer id, not the discount id, to the share path, so offerId 42 yields a
        // link ending in discount/42.
        return "https://offers.example/discount/" + offerId;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isNew() {
        return isNew;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout and must mirror the Parcel constructor field
        // by field.
        dest.writeInt(id);
        dest.writeInt(shopID);
        dest.writeInt(publishedByUserID);
        dest.writeString(publishedByUser);
        dest.writeString(shopName);
        // Null dates are written as -1 so the reader can restore them as null.
        dest.writeLong(dateFrom != null ? dateFrom.getTime() : -1);
        dest.writeLong(dateTo != null ? dateTo.getTime() : -1);
        dest.writeLong(created_at != null ? created_at.getTime() : -1);
        dest.writeLong(updated_at != null ? updated_at.getTime() : -1);
        dest.writeFloat(percent);
        dest.writeString(productName);
        dest.writeInt(productID);
        dest.writeString(productTypeName);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeString(productLink);
        dest.writeString(productIcon);
        dest.writeByte((byte) (isSaved ? 1 : 0));
        dest.writeString(phone);
        dest.writeString(owner);
        dest.writeInt(savedByUserId);
        dest.writeString(city);
        dest.writeString(companyLogo);
        dest.writeInt(offerId);
        // writeValue tags the value so that a null savedOfferId survives the round trip.
        dest.writeValue(savedOfferId);
        dest.writeString(productTypeImage);
    }


    /**
     * Mutable collector for the full constructor: each setter stores one value and returns this
     * for chaining, and build passes everything on. Fields that are never set keep Java defaults
     * (0, null, false), so savedId stays null and savedByUser stays 0 unless their setters are
     * called.
     */
    public static class Builder {
        private int id;
        private int shopID;
        private int publishedByUserID;
        private String publishedByUser;
        private String shopName;
        private Date dateFrom;
        private Date dateTo;
        private Date created_at;
        private Date updated_at;
        private float percent;
        private List<Productt> products;
        private String productName;
        private int productTypeID;
        private String productTypeName;
        private double lat;
        @SerializedName("long")
        private double lon;
        private String productLink;
        private String productIcon;
        private boolean isSaved;
        private String phone;
        private String owner;
        private String logo;
        private Integer savedId;
        private int savedByUser;
        private int offerId;
        private String productTypeImage;
        private String city;

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder shopID(int shopID) {
            this.shopID = shopID;
            return this;
        }

        public Builder publishedByUserID(int publishedByUserID) {
            this.publishedByUserID = publishedByUserID;
            return this;
        }

        public Builder publishedByUser(String publishedByUser) {
            this.publishedByUser = publishedByUser;
            return this;
        }

        public Builder shopName(String shopName) {
            this.shopName = shopName;
            return this;
        }

        public Builder dateFrom(Date dateFrom) {
            this.dateFrom = dateFrom;
            return this;
        }

        public Builder dateTo(Date dateTo) {
            this.dateTo = dateTo;
            return this;
        }

        public Builder createdAt(Date created_at) {
            this.created_at = created_at;
            return this;
        }

        public Builder updatedAt(Date updated_at) {
            this.updated_at = updated_at;
            return this;
        }

        public Builder productName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder productTypeID(int productTypeID) {
            this.productTypeID = productTypeID;
            return this;
        }

        /**
         * Takes a boxed Float that is unboxed on assignment, so passing null throws
         * NullPointerException.
         */
        public Builder percent(Float percent) {
            this.percent = percent;
            return this;
        }

        public Builder productTypeName(String productTypeName) {
            this.productTypeName = productTypeName;
            return this;
        }

        public Builder lat(double lat) {
            this.lat = lat;
            return this;
        }

        public Builder lon(double lon) {
            this.lon = lon;
            return this;
        }

        public Builder saved(boolean isSaved) {
            this.isSaved = isSaved;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder owner(String owner) {
            this.owner = owner;
            return this;
        }

        public Builder productIcon(String productIcon) {
            this.productIcon = productIcon;
            return this;
        }

        public Builder productLink(String productLink) {
            this.productLink = productLink;
            return this;
        }

        public Builder companyLogo(String logo) {
            this.logo = logo;
            return this;
        }

        /**
         * Boxes the int into savedId, so once this is called the built item reports isSaved true.
         */
        public Builder savedId(int savedId) {
            this.savedId = savedId;
            return this;
        }

        public Builder savedByUser(int savedByUser) {
            this.savedByUser = savedByUser;
            return this;
        }

        public Builder offerId(int offerId) {
            this.offerId = offerId;
            return this;
        }

        public Builder productTypeImage(String productTypeImage) {
            this.productTypeImage = productTypeImage;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        /**
         * productTypeID fills the constructor's productID parameter and logo fills companyLogo.
         * Calling build twice gives two separate instances that share the same Date objects.
         */
        public DiscountUserView build() {
            return new DiscountUserView(id, shopID, publishedByUserID, publishedByUser, shopName, dateFrom, dateTo, created_at,
                    updated_at, percent, productName, productTypeID, productTypeName, lat,
                    lon, productLink, productIcon, isSaved, phone, owner, logo, savedId, savedByUser, offerId,
                    productTypeImage, city);
        }
    }
}
