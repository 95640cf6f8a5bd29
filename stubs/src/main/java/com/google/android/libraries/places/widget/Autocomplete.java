// Stand-in for the Places SDK (com.google.android.libraries.places), used because no registry serves it.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the intent for {@link AutocompleteActivity} and reads its result.
 */
public final class Autocomplete {

    static final String EXTRA_FIELDS = "places_fields";
    static final String EXTRA_TYPES = "places_types";
    static final String EXTRA_HINT = "places_hint";
    static final String EXTRA_COUNTRIES = "places_countries";
    static final String EXTRA_BIAS = "places_bias";
    static final String EXTRA_PLACE = "places_place";
    static final String EXTRA_STATUS = "places_status";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    public static Status getStatusFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }

    public static class IntentBuilder {

        private final Intent intent = new Intent();

        /**
         * The mode argument is ignored. The activity is always a full-screen list, whereas the
         * Places SDK shows an overlay or a full-screen search according to it.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            ArrayList<String> names = new ArrayList<>();
            for (Place.Field field : fields) {
                names.add(field.name());
            }
            intent.putStringArrayListExtra(EXTRA_FIELDS, names);
        }

        public IntentBuilder setTypeFilter(TypeFilter typeFilter) {
            intent.putStringArrayListExtra(EXTRA_TYPES, new ArrayList<>(Collections.singletonList(typeFilter.name())));
            return this;
        }

        public IntentBuilder setHint(String hint) {
            intent.putExtra(EXTRA_HINT, hint);
            return this;
        }

        public IntentBuilder setCountry(String country) {
            intent.putExtra(EXTRA_COUNTRIES, new String[]{country});
            return this;
        }

        public Intent build(Context context) {
            return intent.setClass(context, AutocompleteActivity.class);
        }
    }
}
