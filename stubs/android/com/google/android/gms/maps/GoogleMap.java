/* Stand-in for Google Maps (GoogleMap): Google's map renderer can't run here. It keeps a camera
 * target; moveCamera moves it and then, on the main looper as the real map does once the camera
 * settles, calls the OnCameraIdleListener. */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0));
    private OnCameraIdleListener onCameraIdleListener;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;

    /** Removes markers and shapes; the stand-in draws none. */
    public void clear() {
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
        });
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }
}
