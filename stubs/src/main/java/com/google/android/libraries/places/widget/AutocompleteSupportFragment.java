// Stand-in for the Places SDK (com.google.android.libraries.places), used because no registry serves it.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A search bar whose search button (id places_autocomplete_search_button) opens
 * {@link AutocompleteActivity} and hands its result to the PlaceSelectionListener.
 */
public class AutocompleteSupportFragment extends Fragment {

    private static final int REQUEST_AUTOCOMPLETE = 30421;

    private List<Place.Field> placeFields = Collections.emptyList();
    private String[] countries;
    private RectangularBounds locationBias;
    private ArrayList<String> typesFilter;
    private String hint;
    private TextView searchInput;
    private PlaceSelectionListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ImageButton searchButton = new ImageButton(context);
        // getIdentifier gives 0 when the app declares no id of that name, and the button then has
        // no usable id. The Places SDK declares this id in its own resources.
        searchButton.setId(getResources().getIdentifier("places_autocomplete_search_button", "id", context.getPackageName()));
        searchButton.setImageResource(android.R.drawable.ic_menu_search);
        searchInput = new TextView(context);
        searchInput.setHint(hint);
        View.OnClickListener open = v -> startActivityForResult(buildIntent(), REQUEST_AUTOCOMPLETE);
        searchButton.setOnClickListener(open);
        searchInput.setOnClickListener(open);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(searchButton);
        bar.addView(searchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return bar;
    }

    private Intent buildIntent() {
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, placeFields)
                .setHint(hint).build(requireContext());
        intent.putExtra(Autocomplete.EXTRA_COUNTRIES, countries);
        intent.putStringArrayListExtra(Autocomplete.EXTRA_TYPES, typesFilter);
        // The bias reaches AutocompleteActivity as a LatLngBounds, and there it only orders
        // results by distance from its centre.
        if (locationBias != null) {
            intent.putExtra(Autocomplete.EXTRA_BIAS, new LatLngBounds(locationBias.getSouthwest(), locationBias.getNortheast()));
        }
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_AUTOCOMPLETE || listener == null) {
            return;
        }
        if (resultCode == AutocompleteActivity.RESULT_OK && data != null) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            searchInput.setText(place.getName());
            listener.onPlaceSelected(place);
        } else if (resultCode == AutocompleteActivity.RESULT_ERROR && data != null) {
            listener.onError(Autocomplete.getStatusFromIntent(data));
        } else {
            listener.onError(Status.RESULT_CANCELED);
        }
    }

    public void setCountries(String... countries) {
        this.countries = countries;
    }

    public void setLocationBias(RectangularBounds locationBias) {
        this.locationBias = locationBias;
    }

    public void setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
    }

    public void setTypesFilter(List<String> typesFilter) {
        this.typesFilter = new ArrayList<>(typesFilter);
    }

    public void setHint(CharSequence hint) {
        this.hint = hint == null ? null : hint.toString();
        if (searchInput != null) {
            searchInput.setHint(hint);
        }
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }
}
