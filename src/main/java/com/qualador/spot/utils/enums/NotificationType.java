/*
 * Maps notification kinds to channel titles and descriptions, parses a kind from text, and derives
 * ids and grouping keys for a discount's notifications. A discount's own notification uses its
 * offer id. Its group key and group summary id depend on the kind, and the summary id is negative
 * and built from the product or shop id plus the kind's ordinal.
 */
package com.qualador.spot.utils.enums;

import com.qualador.spot.data.model.DiscountUserView;

public enum NotificationType {
    CATEGORY, FAVOURITE, WISHLIST, LAST_DAY_OFFER, OTHER;

    /**
     * OTHER has no case of its own and falls to the default, as in the two methods below.
     */
    public static String getChannelTitleForType(NotificationType type){
        switch (type){
            case CATEGORY:
                return "Category";
            case WISHLIST:
                return "Wishlist";
            case FAVOURITE:
                return "Favorite_Spots";
            case LAST_DAY_OFFER:
                return "Expiring_Discounts";
            default:
                return "Other_notifications";
        }
    }

    public static String getChannelDescriptionForType(NotificationType type){
        switch (type){
            case CATEGORY:
                return "Delivers notifications for selected product categories. Change settings in your SPOT filter to select for which categories you want to receive notifications.";
            case WISHLIST:
                return "Delivers notifications for selected wishlist items. Change settings in your SPOT wishlist to select for which products you want to receive notifications.";
            case FAVOURITE:
                return "Delivers notifications for selected favorite spots. Change settings in your SPOT favorite spots to select for which spots you want to receive notifications.";
            case LAST_DAY_OFFER:
                return "Delivers notifications for saved offers expiring in less than 24h. Save or un-save offers in SPOT application to control the notifications.";
            default:
                return "Other notifications";
        }
    }

    public static NotificationType stringToType(String type){
        // Matching ignores case, and null falls to OTHER like any unknown text. Only
        // "lastday_offer", with no underscore between last and day, yields LAST_DAY_OFFER.
        switch (type == null ? "" : type.toLowerCase()){
            case "category":
                return CATEGORY;
            case "wishlist":
                return WISHLIST;
            case "favourite":
                return FAVOURITE;
            case "lastday_offer":
                return LAST_DAY_OFFER;
            default:
                return OTHER;
        }
    }

    /**
     * Every kind uses the offer id, so a given offer gets the same notification id whatever its
     * kind.
     */
    public int getNotificationIdForDiscount(DiscountUserView discountUserView){
        return discountUserView.getOfferId();
    }

    public String getNotificationGroupForDiscount(DiscountUserView discountUserView){
        switch (this){
            case CATEGORY:
                return discountUserView.getProductTypeName();
            case WISHLIST:
                return discountUserView.getProductName();
            case FAVOURITE:
                return discountUserView.getOwner();
            // LAST_DAY_OFFER and OTHER get an empty group key.
            default:
                return "";
        }
    }

    public int getNotificationGroupIdForDiscount(DiscountUserView discountUserView){
        switch (this){
            // CATEGORY and WISHLIST both use the product id, yet their summary ids still differ
            // because the ordinal enters the formula.
            case CATEGORY:
                return getSummaryIdForGroup(discountUserView.getProductID());
            case WISHLIST:
                return getSummaryIdForGroup(discountUserView.getProductID());
            case FAVOURITE:
                return getSummaryIdForGroup(discountUserView.getShopID());
            default:
                return -1;
        }
    }

    /**
     * The id of a group's summary notification: below zero, so apart from the offers' ids and the other types' groups.
     */
    public int getSummaryIdForGroup(int groupId){
        // With five kinds, FAVOURITE (ordinal 1) and shop id 3 give -1 - 15 - 1 = -17;
        // non-negative group ids keep each kind and id pair distinct.
        return -1 - groupId * values().length - ordinal();
    }
}
