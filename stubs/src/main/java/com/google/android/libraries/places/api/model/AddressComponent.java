// Stand-in for the Places SDK (com.google.android.libraries.places), used because no registry serves it.
package com.google.android.libraries.places.api.model;

public final class AddressComponent {

    private final String name;
    private final String shortName;

    public AddressComponent(String name, String shortName) {
        this.name = name;
        this.shortName = shortName;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }
}
