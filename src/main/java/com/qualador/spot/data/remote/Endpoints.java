/*
 * Declares the Retrofit calls for discount listings, product types, saved offers, notifications,
 * favourite brands, the wishlist, account changes and device registration. Each method returns a
 * Call that does nothing until it is executed or enqueued. Most request bodies are passed as
 * prebuilt Strings, and most responses are wrapped in RemoteResponse or RemoteResponseObject.
 * Paths that start with a slash resolve from the host root, ignoring any path in the base URL.
 */
package com.qualador.spot.data.remote;

import com.qualador.spot.data.model.BrandItem;
import com.qualador.spot.data.model.DiscountUserView;
import com.qualador.spot.data.model.RemoteProductTypeResponse;
import com.qualador.spot.data.model.RemoteResponse;
import com.qualador.spot.data.model.RemoteResponseObject;
import com.qualador.spot.data.model.SendFCMResponse;
import com.qualador.spot.data.model.UserInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Endpoints {

    @POST("/user/send_feedback")
    Call<RemoteResponseObject<Void>> sendFeedback(@Body String contactFormRequest);

    @POST("/add_statistic_sums")
    Call<RemoteResponseObject<Void>> sendAnalytics(@Body String analyticsData);

    /**
     * Both discount queries share this path; this one sends only the city filter.
     */
    @GET("/discounts")
    Call<RemoteResponse<DiscountUserView>> getDiscountsByCity(@Query("city") String city);

    /**
     * encoded = true sends filterCreateFrom as given, without Retrofit percent-encoding it, so the
     * caller must supply a value that is already encoded; isStrict is sent as the text true or
     * false.
     */
    @GET("/discounts")
    Call<RemoteResponse<DiscountUserView>> getDiscountsByCityTimestamp(@Query("city") String city, @Query(value = "filter_create_from", encoded = true) String filterCreateFrom, @Query("updated_at_strict") boolean isStrict);

    @GET("/get_product_types")
    Call<RemoteProductTypeResponse> getAllProductTypes();

    /**
     * Call<Void> discards any response body, so only the status is usable.
     */
    @POST("/user/toggle_wishlist_favourites_only")
    Call<Void> toggleWishlistFavoriteOnly();

    @POST("/user/set_city")
    Call<RemoteResponse<String>> setCity(@Body String city);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path.
     * getSavedOffers below names the same path from the host root and decodes its items as
     * Integer, not as DiscountUserView.
     */
    @GET("user/get_saved_offers")
    Call<RemoteResponse<DiscountUserView>> getDiscounts();

    @POST("/user/save_offer")
    Call<RemoteResponse<Integer>> saveOffer(@Body String product);

    @POST("/user/remove_saved_offer")
    Call<RemoteResponseObject<Object>> removeSavedOffer(@Body String product);

    @POST("/user/add_to_notifications")
    Call<RemoteResponse<Object>> addToNotifications(@Body String product);

    @POST("/user/remove_from_notifications")
    Call<RemoteResponse<Object>> removeFromNotifications(@Body String product);

    @GET("/user/get_user")
    Call<UserInfo> getUserInfo();

    @POST("/user/change_password")
    Call<RemoteResponseObject<Void>> changePassword(@Body String passwordChangeRequest);

    @POST("/user/change_customer_email")
    Call<RemoteResponseObject<Void>> changeEmail(@Body String email);

    @POST("/user/change_notification_gender")
    Call<RemoteResponseObject<Void>> changeNotificationGender(@Body String productType);

    /**
     * The only call with a fixed Content-Type header, which labels the String body as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("/user/device/")
    Call<SendFCMResponse> sendRegistrationId(@Body String tokenRequest);

    @GET("/user/get_saved_offers")
    Call<RemoteResponse<Integer>> getSavedOffers();

    @POST("/user/add_to_favourites")
    Call<RemoteResponse<String>> addToFavorites(@Body String brandNameRequest);

    @GET("/user/get_favourites")
    Call<RemoteResponse<BrandItem>> getFavoriteBrands();

    @POST("/user/remove_from_favourites")
    Call<RemoteResponse<String>> removeFromFavorites(@Body String brandNameRequest);

    @POST("/user/add_to_wishlist")
    Call<RemoteResponse<String>> addToWishlist(@Body String wishlistRequest);

    @POST("/user/remove_from_wishlist")
    Call<RemoteResponse<String>> removeFromWishlist(@Body String wishlistRequest);

    @GET("/user/get_all_clients")
    Call<RemoteResponse<BrandItem>> getAllBrands();

    /**
     * The only call that takes a lang query parameter; because it returns Object, callers must
     * inspect the shape of the decoded body themselves.
     */
    @GET("/user/get_wishlist")
    Call<Object> getWishlist(@Query("lang") String lang);
}
