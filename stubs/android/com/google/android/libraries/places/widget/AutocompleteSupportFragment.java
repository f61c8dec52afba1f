/* Stand-in for Google Places (AutocompleteSupportFragment): a search box in place of Google's
 * place search. The typed name is geocoded with android.location.Geocoder and the first match is
 * reported to the PlaceSelectionListener as the chosen Place. */
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EditText box = new EditText(inflater.getContext());
        box.setHint("Search a place");
        box.setSingleLine(true);
        box.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        box.setOnEditorActionListener((v, actionId, event) -> {
            select(v.getText().toString());
            return true;
        });
        return box;
    }

    /** Every place found carries its id, name and position, whatever fields are asked for. */
    public void setPlaceFields(List<Place.Field> fields) {
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void select(String name) {
        if (listener == null) return;
        try {
            List<Address> found = new Geocoder(requireContext()).getFromLocationName(name, 1);
            if (found == null || found.isEmpty()) {
                listener.onError(new Status(5, "No place found for " + name));
                return;
            }
            Address address = found.get(0);
            LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
            listener.onPlaceSelected(new Place(latLng.latitude + "," + latLng.longitude, name, latLng));
        } catch (IOException e) {
            listener.onError(new Status(7, e.getMessage()));
        }
    }
}
