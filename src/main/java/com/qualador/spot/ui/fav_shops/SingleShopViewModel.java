/*
 * Exposes shop, saved-offer, item and product-type discount lists as LiveData, along with saving
 * or removing offers and loading new discounts, by delegating every call to DataManager. Each list
 * query first records a NotificationType in a shared field, so getGroup reports the group of
 * whichever query ran last. Product-type names are translated by using the filter items loaded in
 * DataManager.
 */
package com.qualador.spot.ui.fav_shops;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.qualador.spot.data.DataManager;
import com.qualador.spot.data.model.DiscountUserView;
import com.qualador.spot.data.model.Productt;
import com.qualador.spot.utils.enums.NotificationType;
import com.qualador.spotfilter.filter.data.IFilterItem;

import java.util.List;

public class SingleShopViewModel extends ViewModel {

    private DataManager dataManager;
    /**
     * Holds the group of the most recent list query and stays null until one of those queries is
     * called.
     */
    private NotificationType group;

    public SingleShopViewModel(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public LiveData<List<DiscountUserView>> getDiscountsForShop(String shopName) {
        group = NotificationType.FAVOURITE;
        return dataManager.getDiscountsForShop(shopName, true);
    }

    public LiveData<List<DiscountUserView>> getSavedOffersForUser(String username) {
        group = NotificationType.LAST_DAY_OFFER;
        return dataManager.getSavedOffersForUser();
    }

    public LiveData<List<DiscountUserView>> getDiscountsByItem(String item) {
        group = NotificationType.WISHLIST;
        return dataManager.getDiscountsByItem(item, true);
    }

    public void saveOffer(DiscountUserView discountUserView) {
        dataManager.saveOffer(discountUserView);
    }

    public void removeSavedOffers(List<DiscountUserView> offersToBeRemovedFromSaved) {
        dataManager.removeSavedOffers(offersToBeRemovedFromSaved);
    }

    public LiveData<List<DiscountUserView>> getDiscountsByProdType(String item) {
        group = NotificationType.WISHLIST;
        return dataManager.getDiscountsByProductType(item);
    }

    /**
     * Scans the loaded filter items for one whose API title equals productType and returns that
     * item's title in the API-format language, for example "shoes" becomes that item's localized
     * title.
     */
    public String getTranslatedProductType(String productType) {
        List<IFilterItem> languageItems = dataManager.getFilters().getValue();
        // The filters LiveData may hold no value yet, so a null or empty list skips the scan.
        if(languageItems != null && languageItems.size() != 0) {
           for(IFilterItem languageItem: languageItems) {
               if(languageItem.getApiTitle().equals(productType)) {
                   return languageItem.getTitle(dataManager.getApiFormatLanguage());
               }
           }
        }
        // Falls back to the untranslated input when no item matches or no filters are loaded.
        return productType;
    }

    public List<Productt> getProductTypes() {
        return dataManager.getProductTypes();
    }

    public NotificationType getGroup() {
        return group;
    }

    public String getApiFormatLanguage() {
        return dataManager.getApiFormatLanguage();
    }

    public List<Integer> getNewOffers() {
        return dataManager.getNewOffers();
    }

    public void loadNewDiscounts(String city) {
        // Turns a null city into an empty string before the load call.
        city = city == null ? "" : city;
        dataManager.loadDiscountsForCityAfterTime(city);
    }
}
