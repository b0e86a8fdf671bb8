/*
 * Shows a scrolling list of discount offers for one of four sources: a shop, a user's saved
 * offers, a wishlist item or a product type. The source is chosen from the fragment's arguments,
 * and the matching view-model LiveData is observed. Each emission is merged into one list that is
 * shared with the adapter. Adapter callbacks start other screens, save or remove offers and record
 * analytics. EventBus events clear offer notifications and delete every saved offer, and each load
 * posts whether the list ended up empty.
 */
package com.qualador.spot.ui.fav_shops;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.qualador.spot.R;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.login.LoginRepository;
import com.qualador.spot.data.model.DiscountUserView;
import com.qualador.spot.data.model.Productt;
import com.qualador.spot.data.model.eventbus.DiscountsLoaded;
import com.qualador.spot.data.model.eventbus.DismissNotificationEvent;
import com.qualador.spot.data.model.eventbus.RemoveAllSavedOffers;
import com.qualador.spot.ui.BaseActivity;
import com.qualador.spot.ui.adapter.SingleShopAdapter;
import com.qualador.spot.ui.login.LoginActivity;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.ui.webview.WebViewActivity;
import com.qualador.spot.utils.DialogUtils;
import com.qualador.spot.utils.MyPreloadModelProvider;
import com.qualador.spot.utils.NetworkUtils;
import com.qualador.spot.utils.Searchable;
import com.qualador.spot.utils.SpotNotificationManager;
import com.qualador.spot.utils.analytics.AnalyticsManager;
import com.qualador.spot.utils.enums.NotificationType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's action listener and as a search target; queries are passed on to the
 * adapter's filter.
 */
public class SingleShopFragment extends Fragment implements Searchable, SingleShopAdapter.ItemActionListener {

    private SingleShopViewModel mViewModel;
    private RecyclerView recyclerView;
    private SingleShopAdapter adapter;
    private TextView noOffers;
    /**
     * The same list instance is handed to the adapter, so changing it here and then calling the
     * adapter's notify methods is what updates the rows.
     */
    private List<DiscountUserView> discounts;
    private String shopName;
    private String wishlistItem;
    private String username;
    private String prodType;
    private String city;
    /**
     * Offer ids passed in the arguments; any listed offer is flagged as new when the list is
     * built.
     */
    private List<Integer> newOfferIds = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Scroll target applied once in onActivityCreated; it stays 0 unless setPosition is called
     * before then.
     */
    private int position = 0;
    private Observer<List<DiscountUserView>> observer;


    /**
     * Packs every value into the argument bundle so the fragment can be rebuilt from it. Null
     * strings and a null id list are allowed, and onActivityCreated falls back to an empty list
     * for the ids.
     */
    public static SingleShopFragment newInstance(String shopName, String wishlistItem, String username, String prodType, ArrayList<Integer> offerIds, String city) {
        SingleShopFragment singleShopFragment = new SingleShopFragment();
        Bundle properties = new Bundle();
        properties.putString("shop_name", shopName);
        properties.putString("WISHLIST_ITEM", wishlistItem);
        properties.putString("username", username);
        properties.putString("PROD_TYPE", prodType);
        properties.putIntegerArrayList("offers_id", offerIds);
        properties.putString("city", city);
        singleShopFragment.setArguments(properties);
        return singleShopFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.single_shop_fragment, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        noOffers = view.findViewById(R.id.no_offers);

        // The localized text is used only when the host is a BaseActivity; otherwise the layout's
        // own text remains.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            noOffers.setText(((BaseActivity)getActivity()).getLocalizedContext().getText(R.string.no_offers_yet));
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the first visible row so the list can scroll back to it after recreation.
        outState.putInt("SCROLL", getPosition());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // getPosition returns RecyclerView.NO_POSITION (-1) when no row is visible, and the
            // default here is also -1, so an empty list or a missing key leads to no scroll.
            int pos = savedInstanceState.getInt("SCROLL", -1);
            if(pos != -1) {
                recyclerView.scrollToPosition(pos);
            }
        }
    }

    /**
     * Reads the live layout manager rather than the position field, and returns 0 before
     * onActivityCreated has created the manager.
     */
    public int getPosition() {
        if(layoutManager != null) {
            Log.i("POSITION_GET", String.valueOf(layoutManager.findFirstVisibleItemPosition()));
            return layoutManager.findFirstVisibleItemPosition();
        }

        return 0;
    }

    public void setPosition(int position) {
        Log.i("POSITION_SET", String.valueOf(position));
        this.position = position;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model and the EventBus registration both begin here; the registration is
        // released in onDestroy.
        mViewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(SingleShopViewModel.class);
        EventBus.getDefault().register(this);

        if(savedInstanceState != null) {
            Log.i("POSITION_CREATED", String.valueOf(savedInstanceState.getInt("SCROLL", 0)));
        }

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(position);

        discounts = new ArrayList<>();
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance or be given arguments some other way.
        shopName = getArguments().getString("shop_name");
        username = getArguments().getString("username");
        wishlistItem = getArguments().getString("WISHLIST_ITEM");
        prodType = getArguments().getString("PROD_TYPE");
        city = getArguments().getString("city");
        newOfferIds = getArguments().getIntegerArrayList("offers_id") != null ? getArguments().getIntegerArrayList("offers_id") : new ArrayList<>();
        // The cast assumes the host activity is a BaseActivity.
        adapter = new SingleShopAdapter(discounts, ((BaseActivity)getActivity()).getLocalizedContext(), this);

        List<String> imageUrls = new ArrayList<>();
        // New-offer ids from the view model are read once and captured by the observer below, so
        // later emissions reuse this snapshot.
        List<Integer> newOffers = mViewModel.getNewOffers();
        for(DiscountUserView discountUserView: discounts) {
            discountUserView.setIsNew(newOfferIds.contains(discountUserView.getOfferId()) || newOffers.contains(discountUserView.getOfferId()));
            imageUrls.add(discountUserView.getProductIcon());
        }

        FixedPreloadSizeProvider<String> sizeProvider = new FixedPreloadSizeProvider<>(recyclerView.getWidth(), recyclerView.getWidth());
        MyPreloadModelProvider<String> modelProvider = new MyPreloadModelProvider<>(imageUrls);
        // The preloader asks Glide for up to 10 upcoming images as the list scrolls, at a square
        // size equal to the RecyclerView's width.
        RecyclerViewPreloader<String> preloader = new RecyclerViewPreloader<>(
                Glide.with(getActivity()),
                modelProvider,
                sizeProvider,
                10);

        recyclerView.addOnScrollListener(preloader);
        recyclerView.setAdapter(adapter);

        // Product types are read once. When this is null, offers are still shown, but without the
        // type image or the translated name.
        List<Productt> productTypes = mViewModel.getProductTypes();

        // A single observer serves all four sources. The first non-empty load (or any load while
        // the list is empty) enriches and appends the offers. Later loads for saved offers only
        // remove rows, and later loads for the other sources replace the whole list.
        observer = discountList -> {

            if(discounts.size() == 0) {
                if(productTypes != null) {
                    // For each offer, the new flag is set and the matching product type is found
                    // by id. The type's image and its name in the view model's API language are
                    // copied onto the offer, and the search stops at the first match.
                    for(DiscountUserView discountUserView: discountList) {
                        discountUserView.setIsNew(newOfferIds.contains(discountUserView.getOfferId()) || newOffers.contains(discountUserView.getOfferId()));
                        for(Productt productType: productTypes) {
                            if(productType.getId() == discountUserView.getProductID()) {
                                discountUserView.setProductTypeImage(productType.getImage());
                                discountUserView.setTranslatedName(productType.getName(mViewModel.getApiFormatLanguage()));
                                break;
                            }
                        }
                    }
                }

                discounts.addAll(discountList);
                adapter.notifyDataSetChanged();
            } else {
                // With a username set, rows are removed one by one for animation. For example, if
                // the list shows [A, B, C] and the update holds [A, C], then removed is [B], and B
                // is taken out at index 1. Offers that appear only in the update are not added
                // here; they show up only after the list has emptied and the first branch runs
                // again.
                if(username != null && !username.equals("")) {
                    // Saved offers only shrink: drop the ones no longer present
                    ArrayList<DiscountUserView> removed = new ArrayList<>(discounts);
                    // removeAll compares offers with equals, so which rows count as gone depends
                    // on DiscountUserView's equality.
                    removed.removeAll(discountList);
                    if(removed.size() > 0) {
                        for(DiscountUserView discountUserView: removed) {
                            discountUserView.setIsNew(newOfferIds.contains(discountUserView.getOfferId()) || newOffers.contains(discountUserView.getOfferId()));
                            int position = discounts.indexOf(discountUserView);
                            discounts.remove(discountUserView);
                            adapter.notifyItemRemoved(position);
                            // Rebinds the rows that follow the removed index, because their
                            // positions have shifted.
                            adapter.notifyItemRangeChanged(position, discounts.size());
                        }
                    }
                } else {
                    // For shop, wishlist and product-type sources, each emission replaces the
                    // entire list and re-enriches it.
                    discounts.clear();
                    if(productTypes != null) {
                        for(DiscountUserView discountUserView: discountList) {
                            discountUserView.setIsNew(newOfferIds.contains(discountUserView.getOfferId()) || newOffers.contains(discountUserView.getOfferId()));
                            for(Productt productType: productTypes) {
                                if(productType.getId() == discountUserView.getProductID()) {
                                    discountUserView.setProductTypeImage(productType.getImage());
                                    discountUserView.setTranslatedName(productType.getName(mViewModel.getApiFormatLanguage()));
                                    break;
                                }
                            }
                        }
                    }
                    discounts.addAll(discountList);
                    adapter.notifyDataSetChanged();
                }
            }

            if(discounts.size() == 0) {
                noOffers.setVisibility(View.VISIBLE);
            } else {
                noOffers.setVisibility(View.GONE);
            }

            // Posts true when the list is empty and false when it is not, after every emission,
            // including updates that remove rows.
            EventBus.getDefault().post(new DiscountsLoaded(discounts.size() == 0 ? true : false));
        };

        // Only the first non-empty argument is used, checked in this order: shop, username,
        // wishlist item, product type. If all four are empty, nothing is observed and the list
        // stays empty.
        if(shopName != null && !shopName.equals("")) {
            // Observing with the view lifecycle owner stops delivery when the view is destroyed,
            // even though the fragment may live on.
            mViewModel.getDiscountsForShop(shopName).observe(getViewLifecycleOwner(), observer);
        } else if(username != null && !username.equals("")) {
            mViewModel.getSavedOffersForUser(username).observe(getViewLifecycleOwner(), observer);
        } else if(wishlistItem != null && !wishlistItem.equals("")) {
            mViewModel.getDiscountsByItem(wishlistItem).observe(getViewLifecycleOwner(), observer);
        } else if(prodType != null && !prodType.equals("")) {
            mViewModel.getDiscountsByProdType(prodType).observe(getViewLifecycleOwner(), observer);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs on the main thread when an offer's notification is dismissed. It cancels that offer's
     * own notification and removes the offer id from its group in preferences.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewDiscountSeen(DismissNotificationEvent dismissNotificationEvent) {
        DiscountUserView discountUserView = dismissNotificationEvent.getDiscountUserView();
        NotificationType notificationType = mViewModel.getGroup();
        int notificationId = notificationType.getNotificationIdForDiscount(discountUserView);
        int notificationGroup = notificationType.getNotificationGroupIdForDiscount(discountUserView);
        String key = notificationType.getNotificationGroupForDiscount(discountUserView);
        SpotNotificationManager.getInstance().dismissNotification(notificationId);
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(discountUserView.getOfferId());
        PreferencesManager.getInstance(getActivity()).removeNotificationFromGroup(key, ids);
        // After the removal, when exactly one id remains stored for the group, the group's
        // notification is dismissed as well.
        if (PreferencesManager.getInstance(getActivity()).getOfferIdsForGroup(key).size() == 1) {
            SpotNotificationManager.getInstance().dismissNotification(notificationGroup);
        }
        Log.i("CANCEL_NOTIFICATION", String.valueOf(key));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteAllSavedOffers(RemoveAllSavedOffers onRemovedAllSavedOffers) {
        // Passes a copy of the current rows, so the view model gets a fixed list. The removal then
        // reaches this list through the observer, not through this call.
        mViewModel.removeSavedOffers(new ArrayList<>(discounts));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onQueryTextChange(String query) {
        // Does nothing before onActivityCreated has built the adapter.
        if (adapter != null && adapter.getFilter() != null) {
            adapter.getFilter().filter(query);
        }
    }

    @Override
    public boolean saveOffer(DiscountUserView discountUserView) {
        // A user who is not logged in is sent to the login screen with a redirect flag, and false
        // is returned so the adapter knows no save was made.
        if(!LoginRepository.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("did_redirect_to_login", true);
            startActivity(intent);
            return false;
        }
        // Offline, the method returns false without showing any message.
        if(NetworkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), R.string.offer_saved, Toast.LENGTH_SHORT).show();
            mViewModel.saveOffer(discountUserView);
            return true;
        }

        return false;
    }

    @Override
    public boolean removeSavedOffer(DiscountUserView discountUserView) {
        // Wraps the single offer in a list to reuse the bulk removal; the row disappears later
        // through the saved-offers observer.
        if(NetworkUtils.isNetworkConnected(getActivity())) {
            List<DiscountUserView> offers = new ArrayList<>();
            offers.add(discountUserView);
            Toast.makeText(getActivity(), R.string.offer_removed_from_saved, Toast.LENGTH_SHORT).show();
            mViewModel.removeSavedOffers(offers);
            return true;
        }

        return false;
    }

    @Override
    public void viewLocations(DiscountUserView discountUserView) {
        // Opens the main screen for this offer, passing its id; nothing happens when offline.
        if(NetworkUtils.isNetworkConnected(getActivity())) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("STARTED_FROM_ACTIVITY", true);
            intent.putExtra("DISCOUNT_ID", discountUserView.getOfferId());
            startActivity(intent);
        }
    }

    @Override
    public void shopClicked(String shopName) {
        if(NetworkUtils.isNetworkConnected(getActivity())) {
            // A new screen is started only for a different shop, so tapping the shop already shown
            // does nothing.
            if(this.shopName == null || !this.shopName.equals(shopName)) {
                Intent intent = new Intent(getActivity(), SingleShopActivity.class);
                intent.putExtra("shop_name", shopName);
                startActivity(intent);
            }
        }
    }

    @Override
    public void itemClicked(String item, String item_translated) {
        if(NetworkUtils.isNetworkConnected(getActivity())) {
            // A product-type screen is opened unless the tapped item matches the current wishlist
            // item, product type or shop name.
            if(wishlistItem == null || !wishlistItem.equals(item)) {
                if(prodType == null || !prodType.equals(item)) {
                    if(shopName == null || !shopName.equals(item)) {
                        Intent intent = new Intent(getActivity(), SingleShopActivity.class);
                        intent.putExtra("PROD_TYPE", item);
                        intent.putExtra("WISHLIST_TRANSLATED_ITEM", item_translated);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void shareClicked(String text, int offerId) {
        // Sharing has no network check. The share chooser opens first, and then the share is
        // counted in analytics for this offer id.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        getActivity().startActivity(Intent.createChooser(intent, getActivity().getResources().getString(R.string.share_using)));
        AnalyticsManager.getInstance().addSharedOffer(offerId);
    }

    @Override
    public void linkClicked(String link, int offerId) {
        if(NetworkUtils.isNetworkConnected(getActivity())) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // The link opens in the in-app web view, and the visit is recorded only when the
            // device is online.
            intent.putExtra("LINK", link);
            getActivity().startActivity(intent);

            AnalyticsManager.getInstance().addLinkVisits(offerId);
        }

    }

    @Override
    public void callClicked(String phoneNumber) {
        // Without the CALL_PHONE permission, the method asks for it on API 23 and later with
        // request code 123 and returns without calling. When the permission is granted, it shows a
        // confirmation dialog whose button places the call.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((BaseActivity)getActivity()).requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 123);
            }
        } else {
            DialogUtils.showCallDialog(getActivity(), phoneNumber, ((BaseActivity)getActivity()).getLocalizedContext(), v -> {
                callNumber(phoneNumber);
            });
        }
    }

    /**
     * Starts a direct ACTION_CALL to a tel: URI. If the permission has been revoked in the
     * meantime, the SecurityException is caught and only logged.
     */
    private void callNumber(String phoneNumber) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            getActivity().startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
