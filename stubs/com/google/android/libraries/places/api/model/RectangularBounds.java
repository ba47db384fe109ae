/* Stand-in for Places SDK's RectangularBounds (com.google.android.libraries.places.api.model), written for this app:
   a latitude/longitude box given by its south-west and north-east corners. */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public abstract class RectangularBounds implements LocationRestriction {

    RectangularBounds() {
    }

    /**
     * Places also offers newInstance(LatLngBounds); only the two-corner form exists here.
     */
    public static RectangularBounds newInstance(LatLng southwest, LatLng northeast) {
        return new Impl(southwest, northeast);
    }

    public abstract LatLng getSouthwest();

    public abstract LatLng getNortheast();

    private static final class Impl extends RectangularBounds {
        private final LatLng southwest;
        private final LatLng northeast;

        Impl(LatLng southwest, LatLng northeast) {
            if (southwest == null || northeast == null) {
                throw new NullPointerException("corners must not be null");
            }
            this.southwest = southwest;
            this.northeast = northeast;
        }

        @Override
        public LatLng getSouthwest() {
            return southwest;
        }

        @Override
        public LatLng getNortheast() {
            return northeast;
        }

        @Override
        public String toString() {
            return "RectangularBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
        }
    }
}
