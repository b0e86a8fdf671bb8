// Stand-in for Google Maps' GoogleMap (Google Play services can't run here): nothing is rendered; the map keeps its
// markers, camera and listeners. Camera moves are applied at once (animations too) and then call the camera-move and
// camera-idle listeners. Test hooks: getMarkers(), clickMarker(Marker), clickMap(LatLng) run the app's listeners as a tap would.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final SupportMapFragment fragment;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
    private int markerCount;
    private boolean myLocationEnabled;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + markerCount++, options, markers);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        View view = fragment.getView();
        cameraPosition = update.apply(cameraPosition, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Test hook: the markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /**
     * Test hook: a tap on the marker. Calls the marker-click listener; when there is none or it returns false, the
     * camera centres on the marker (the map's default). Returns what the listener returned.
     */
    public boolean clickMarker(Marker marker) {
        boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        if (!consumed) {
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
        return consumed;
    }

    /** Test hook: a tap on the map (not on a marker) at the given point. */
    public void clickMap(LatLng latLng) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(latLng);
        }
    }
}
