// Stand-in for the Places SDK (com.google.android.libraries.places), used because no registry serves it.
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * A place found by the autocomplete screen. Fields that were not asked for are null.
 */
public class Place implements Parcelable {

    /**
     * Only eight fields exist in this stub; the SDK's Place.Field has many more, such as opening
     * hours, rating and website.
     */
    public enum Field {
        ID, NAME, VIEWPORT, LAT_LNG, PHONE_NUMBER, TYPES, ADDRESS, ADDRESS_COMPONENTS
    }

    /**
     * Only four types exist in this stub, unlike the SDK's Place.Type, which has many more;
     * valueOf in CREATOR throws for any other name.
     */
    public enum Type {
        ESTABLISHMENT, LOCALITY, ROUTE, STREET_ADDRESS
    }

    private final String id, name, address, phoneNumber;
    private final LatLng latLng;
    private final LatLngBounds viewport;
    private final List<Type> types;
    private final AddressComponents addressComponents;

    /**
     * A public constructor builds the place here, unlike the SDK, where Place is abstract and made
     * through Place.builder().
     */
    public Place(String id, String name, String address, String phoneNumber, LatLng latLng, LatLngBounds viewport,
                 List<Type> types, AddressComponents addressComponents) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.latLng = latLng;
        this.viewport = viewport;
        this.types = types;
        this.addressComponents = addressComponents;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public LatLngBounds getViewport() {
        return viewport;
    }

    public List<Type> getTypes() {
        return types;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(address);
        out.writeString(phoneNumber);
        out.writeParcelable(latLng, flags);
        out.writeParcelable(viewport, flags);
        ArrayList<String> typeNames = null;
        if (types != null) {
            typeNames = new ArrayList<>();
            for (Type type : types) {
                typeNames.add(type.name());
            }
        }
        out.writeStringList(typeNames);
        ArrayList<String> componentNames = null;
        if (addressComponents != null) {
            componentNames = new ArrayList<>();
            // Each component is written as a name and short-name pair only; the SDK's
            // AddressComponent also carries a list of types.
            for (AddressComponent component : addressComponents.asList()) {
                componentNames.add(component.getName());
                componentNames.add(component.getShortName());
            }
        }
        out.writeStringList(componentNames);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            String id = in.readString(), name = in.readString(), address = in.readString(), phone = in.readString();
            LatLng latLng = in.readParcelable(LatLng.class.getClassLoader());
            LatLngBounds viewport = in.readParcelable(LatLngBounds.class.getClassLoader());
            ArrayList<String> typeNames = in.createStringArrayList();
            List<Type> types = null;
            if (typeNames != null) {
                types = new ArrayList<>();
                for (String typeName : typeNames) {
                    types.add(Type.valueOf(typeName));
                }
            }
            ArrayList<String> componentNames = in.createStringArrayList();
            AddressComponents components = null;
            if (componentNames != null) {
                List<AddressComponent> list = new ArrayList<>();
                for (int i = 0; i < componentNames.size(); i += 2) {
                    list.add(new AddressComponent(componentNames.get(i), componentNames.get(i + 1)));
                }
                components = new AddressComponents(list);
            }
            return new Place(id, name, address, phone, latLng, viewport, types, components);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
