/*
 * Shows discounts as map markers. onCreate reads an optional target (a discount id, a product slug
 * or a brand slug), registers with EventBus and asks for the map. onMapReady applies any camera
 * move made earlier and starts observing viewModel.discounts. onDiscountsChanged either recognises
 * the target's list, zooming to it and, for links, opening its cards, or asks for that list again.
 * Markers are drawn one per location and coloured by the most urgent offer there. Tapping a marker
 * opens ViewPagerDialog with the offers at that spot, whose card callbacks save offers or start
 * directions; while directions are shown only the target's marker is drawn.
 */
package com.qualador.spot.ui.main;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.qualador.spot.R;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.model.DiscountUserView;
import com.qualador.spot.data.model.eventbus.AnonymousUserTriedUserActionEvent;
import com.qualador.spot.data.model.eventbus.CityChangedEvent;
import com.qualador.spot.data.model.eventbus.DiscountDialogDisplayed;
import com.qualador.spot.data.model.eventbus.DiscountLinkOpened;
import com.qualador.spot.data.model.eventbus.MapClick;
import com.qualador.spot.ui.dialogs.DiscountDialogFragment;
import com.qualador.spot.ui.dialogs.ViewPagerDialog;
import com.qualador.spot.utils.BackPressHandler;
import com.qualador.spot.utils.DirectionsHandler;
import com.qualador.spot.utils.DirectionsListener;
import com.qualador.spot.utils.DiscountUtils;
import com.qualador.spot.utils.NetworkUtils;
import com.qualador.spot.utils.enums.DiscountStage;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends SupportMapFragment implements OnMapReadyCallback, BackPressHandler, DirectionsHandler,
        DiscountDialogFragment.DiscountDialogInterface, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener {

    /**
     * Zoom levels: CITY_ZOOM for location and city moves, PLACE_ZOOM for a single focused place.
     */
    private static final float CITY_ZOOM = 13f;
    private static final float PLACE_ZOOM = 15f;
    private static final float TUTORIAL_ZOOM = 12.5f;
    // centre of the tutorial's sample discounts (DataManagerImpl.loadFakeDiscounts)
    private static final LatLng TUTORIAL_CENTER = new LatLng(42.011, 21.385);

    private MainViewModel viewModel;
    private GoogleMap map;
    private DirectionsListener directionsListener;
    private ViewPagerDialog dialog;

    /**
     * -1 means no discount id. The id takes priority over productSlug, and productSlug over
     * favBrandSlug, in both requestFocus and isFocusList.
     */
    private int discountId;
    private String productSlug;
    private String favBrandSlug;
    private boolean isTutorialMode;
    private boolean fromLink;

    // a discount, product or brand to show once its discounts are at hand
    private boolean focusPending;
    /**
     * True from the moment the target's discounts are requested until the next list that is not
     * theirs arrives.
     */
    private boolean focusRequested;

    /**
     * Once any camera move has been made, the first list no longer moves the camera to its first
     * discount.
     */
    private boolean cameraPositioned;
    /**
     * Holds only the latest move requested before the map is ready; onMapReady applies it without
     * animation.
     */
    private CameraUpdate pendingCamera;

    private boolean directionsShown;
    private DiscountUserView directionsTarget;

    /**
     * The last list given to drawMarkers; reloadMap and setDirectionsShown redraw from it.
     */
    private List<DiscountUserView> shownDiscounts = new ArrayList<>();

    public static MainFragment newInstance(MainActivity activity, int discountId, String productSlug, String favBrandSlug, boolean isTutorialMode, boolean fromLink) {
        MainFragment fragment = new MainFragment();
        fragment.directionsListener = activity;

        Bundle args = new Bundle();
        args.putInt("DISCOUNT_ID", discountId);
        args.putString("PROD_TAG", productSlug);
        args.putString("FAV_BRAND", favBrandSlug);
        args.putBoolean("TUTORIAL", isTutorialMode);
        args.putBoolean("FROM_LINK", fromLink);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // a map the system recreates has no listener from newInstance: it is the activity that holds it
        if (context instanceof DirectionsListener) {
            directionsListener = (DirectionsListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        discountId = getArguments().getInt("DISCOUNT_ID", -1);
        productSlug = getArguments().getString("PROD_TAG");
        favBrandSlug = getArguments().getString("FAV_BRAND");
        isTutorialMode = getArguments().getBoolean("TUTORIAL", false);
        fromLink = getArguments().getBoolean("FROM_LINK", false);
        focusPending = discountId != -1 || productSlug != null || favBrandSlug != null;

        viewModel = ViewModelProviders.of(requireActivity(), ViewModelFactory.getInstance()).get(MainViewModel.class);

        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        getMapAsync(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMarkerClickListener(this);
        map.setOnMapClickListener(this);

        if (pendingCamera != null) {
            map.moveCamera(pendingCamera);
            pendingCamera = null;
        }

        // LiveData hands the current list, if there is one, to the new observer at once.
        viewModel.discounts.observe(getViewLifecycleOwner(), this::onDiscountsChanged);

        // A request may already be out, for example from onDiscountLinkOpened before the map was
        // ready.
        if (focusPending && !focusRequested) {
            requestFocus();
        }
    }

    /**
     * When the target's list arrives, the flags are cleared and the camera goes to its first
     * discount at PLACE_ZOOM; the usual first-list camera move is skipped. Trace for a list that
     * is not the target's: with a request out, list A (possibly an empty answer) only clears
     * focusRequested, and the next such list B sends a new request. Markers are drawn for A and B,
     * and focusPending stays true.
     */
    private void onDiscountsChanged(List<DiscountUserView> discounts) {
        if (focusPending) {
            if (isFocusList(discounts)) {
                focusPending = false;
                focusRequested = false;
                drawMarkers(discounts);

                DiscountUserView first = discounts.get(0);
                moveCamera(new LatLng(first.getLat(), first.getLon()), PLACE_ZOOM);
                if (fromLink) {
                    showDiscountsAt(first.getLat(), first.getLon());
                }
                return;
            }

            // one request per list that isn't ours, so an empty answer doesn't ask again and again
            if (focusRequested) {
                focusRequested = false;
            } else {
                requestFocus();
            }
        }

        drawMarkers(discounts);

        // Only while no camera move has been made yet, for example before any location or city is
        // known.
        if (!cameraPositioned && shownDiscounts.size() > 0) {
            moveCamera(new LatLng(shownDiscounts.get(0).getLat(), shownDiscounts.get(0).getLon()), CITY_ZOOM);
        }
    }

    /**
     * The flag is set at once, before the posted request runs. The Handler uses the calling
     * thread's looper.
     */
    private void requestFocus() {
        focusRequested = true;

        // posted, so it lands after the lists the activity posts while it starts
        new Handler().post(() -> {
            if (discountId != -1) {
                viewModel.getDiscountsById(discountId);
            } else if (productSlug != null) {
                viewModel.getDiscountsByProductTag(productSlug);
            } else {
                viewModel.getDiscountsForShop(favBrandSlug);
            }
        });
    }

    /**
     * Null or empty lists never match. Every entry has to match: the same offer id, a product name
     * equal to the slug ignoring case ("Shoes" matches "shoes"), or an owner exactly equal to the
     * brand slug. A single other entry rejects the whole list.
     */
    private boolean isFocusList(List<DiscountUserView> discounts) {
        if (discounts == null || discounts.isEmpty()) {
            return false;
        }

        for (DiscountUserView discount : discounts) {
            boolean matches;
            if (discountId != -1) {
                matches = discount.getOfferId() == discountId;
            } else if (productSlug != null) {
                matches = discount.getProductName().equalsIgnoreCase(productSlug);
            } else {
                matches = discount.getOwner().equals(favBrandSlug);
            }
            if (!matches) {
                return false;
            }
        }

        return true;
    }

    private void drawMarkers(List<DiscountUserView> discounts) {
        // The list is stored even before the map is ready, so later redraws use it; null is stored
        // as an empty list.
        shownDiscounts = discounts != null ? discounts : new ArrayList<>();

        if (map == null) {
            return;
        }

        map.clear();

        List<DiscountUserView> toDraw = directionsShown ? Collections.singletonList(directionsTarget) : shownDiscounts;

        // one marker per place, coloured by its most urgent offer
        Map<String, DiscountUserView> places = new LinkedHashMap<>();
        for (DiscountUserView discount : toDraw) {
            // Places are keyed by exact coordinates: two offers at 42.0,21.4 share one marker, and
            // any difference in the doubles gives two markers.
            String key = discount.getLat() + "," + discount.getLon();
            DiscountUserView current = places.get(key);
            // Only a strictly higher urgency replaces the current offer, so on a tie the first
            // offer in list order colours the marker.
            if (current == null || urgency(discount) > urgency(current)) {
                places.put(key, discount);
            }
        }

        for (DiscountUserView discount : places.values()) {
            DiscountStage stage = DiscountUtils.calculateDiscountStage(discount);
            int icon = stage == DiscountStage.INVALID ? R.drawable.gray_marker : DiscountStage.getMarkerDrawable(stage);

            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(discount.getLat(), discount.getLon()))
                    .title(discount.getOwner())
                    .icon(BitmapDescriptorFactory.fromResource(icon)));
            // onMarkerClick reads this discount back to find the place's coordinates.
            marker.setTag(discount);
        }
    }

    /**
     * INVALID ranks below every other stage, and the others rank by ordinal: at one place, offers
     * of ordinals 0 and 2 give the marker the ordinal-2 colour.
     */
    private int urgency(DiscountUserView discount) {
        DiscountStage stage = DiscountUtils.calculateDiscountStage(discount);
        return stage == DiscountStage.INVALID ? -1 : stage.ordinal();
    }

    private void moveCamera(LatLng target, float zoom) {
        // Counts as positioned even when the move is only stored for later.
        cameraPositioned = true;
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(target, zoom);

        if (map != null) {
            map.animateCamera(update);
        } else {
            pendingCamera = update;
        }
    }

    private void showDiscountsAt(double lat, double lng) {
        // The offers at that spot are filtered with the current target arguments. When there are
        // none, no dialog opens.
        ArrayList<DiscountUserView> discounts = viewModel.getDiscountsForLocation(lat, lng, discountId, favBrandSlug, productSlug);
        if (discounts.isEmpty()) {
            return;
        }

        for (DiscountUserView discount : discounts) {
            // A saved flag that is already true is never cleared here; the view model can only add
            // saved state.
            discount.setSaved(discount.isSaved() || viewModel.isDiscountSaved(discount));
        }

        dialog = ViewPagerDialog.getInstance(discounts, this, isTutorialMode);
        dialog.show(getChildFragmentManager(), "DISCOUNTS");

        if (isTutorialMode) {
            EventBus.getDefault().post(new DiscountDialogDisplayed(true, false));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        DiscountUserView discount = (DiscountUserView) marker.getTag();
        showDiscountsAt(discount.getLat(), discount.getLon());
        // Returning true stops the map's default marker behaviour, such as the info window and
        // centring on the marker.
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        EventBus.getDefault().post(new MapClick());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocation(Location location) {
        onLocationFetched(location);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChanged(CityChangedEvent event) {
        // A position of 0,0 is taken as no coordinates and ignored, both here and for the last
        // place below.
        if (event.getLat() != 0 || event.getLon() != 0) {
            moveCamera(new LatLng(event.getLat(), event.getLon()), CITY_ZOOM);
        }
    }

    /**
     * The link's discount replaces any earlier target. fromLink makes its cards open once the list
     * arrives, and the request is sent even if another one is still out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiscountLinkOpened(DiscountLinkOpened event) {
        discountId = event.getDiscountId();
        productSlug = null;
        favBrandSlug = null;
        fromLink = true;
        focusPending = true;
        requestFocus();
    }

    public void onLocationFetched(Location location) {
        // During the tutorial the camera stays on the sample discounts.
        if (isTutorialMode) {
            return;
        }

        if (location != null) {
            moveCamera(new LatLng(location.getLatitude(), location.getLongitude()), CITY_ZOOM);
        } else {
            LatLng lastPlace = viewModel.getLastPlaceCoordinates();
            if (lastPlace.latitude != 0 || lastPlace.longitude != 0) {
                moveCamera(lastPlace, CITY_ZOOM);
            }
        }
    }

    public void animateCloserTutorial() {
        moveCamera(TUTORIAL_CENTER, TUTORIAL_ZOOM);
    }

    /**
     * The tutorial's cards are closed and its markers are removed.
     */
    public void tutorialFinished() {
        isTutorialMode = false;
        onDialogClose();
        drawMarkers(new ArrayList<>());
    }

    public void reloadMap() {
        drawMarkers(shownDiscounts);
    }

    @Override
    public boolean onBackPressed() {
        // Reports whether directions are on screen; it does not hide them itself.
        return directionsShown;
    }

    @Override
    public void setDirectionsShown(boolean shown) {
        directionsShown = shown;
        // Turning directions off forgets the target, so drawMarkers goes back to the whole list.
        if (!shown) {
            directionsTarget = null;
        }
        drawMarkers(shownDiscounts);
    }

    @Override
    public boolean onDoubleClick(DiscountUserView discount) {
        return saveOffer(discount);
    }

    @Override
    public boolean onSaveOfferClicked(DiscountUserView discount) {
        // Toggles the saved state: a saved offer is removed, any other offer is saved.
        if (discount.isSaved()) {
            return removeSavedOffer(discount);
        }
        return saveOffer(discount);
    }

    private boolean saveOffer(DiscountUserView discount) {
        // Login is checked before the network. An anonymous user gets the dialog closed and an
        // event posted; offline, the method returns false without a toast.
        if (!viewModel.isLoggedIn()) {
            onDialogClose();
            EventBus.getDefault().post(new AnonymousUserTriedUserActionEvent());
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            return false;
        }

        viewModel.saveOffer(discount);
        Toast.makeText(getActivity(), R.string.offer_saved, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Removing needs only a connection, with no login check.
     */
    private boolean removeSavedOffer(DiscountUserView discount) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            return false;
        }

        viewModel.removeSavedOffer(discount);
        Toast.makeText(getActivity(), R.string.offer_removed_from_saved, Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public void onGoClicked(DiscountUserView discount) {
        // The target has to be set before setDirectionsShown(true), because drawMarkers reads it.
        directionsTarget = discount;
        setDirectionsShown(true);
        moveCamera(new LatLng(discount.getLat(), discount.getLon()), PLACE_ZOOM);
        directionsListener.onDirectionsGiven(discount.getLat(), discount.getLon());
    }

    @Override
    public void onDialogClose() {
        // dismissAllowingStateLoss also works after the state has been saved. The reference is
        // always dropped.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
        dialog = null;
    }

    @Override
    public void linkClicked() {
        // the card opens the link itself; the cards stay open for the way back
    }
}
