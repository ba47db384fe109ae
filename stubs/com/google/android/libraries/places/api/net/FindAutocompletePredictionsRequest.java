/* Stand-in for Places SDK's FindAutocompletePredictionsRequest (com.google.android.libraries.places.api.net), written
   for this app: the typed query plus its session token and optional country / area restriction. */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationRestriction;

public final class FindAutocompletePredictionsRequest {

    private final String query;
    private final String country;
    private final LocationRestriction locationRestriction;
    private final AutocompleteSessionToken sessionToken;

    private FindAutocompletePredictionsRequest(Builder builder) {
        this.query = builder.query;
        this.country = builder.country;
        this.locationRestriction = builder.locationRestriction;
        this.sessionToken = builder.sessionToken;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    public String getCountry() {
        return country;
    }

    public LocationRestriction getLocationRestriction() {
        return locationRestriction;
    }

    public AutocompleteSessionToken getSessionToken() {
        return sessionToken;
    }

    /**
     * Only the query, country, restriction and session token can be set here; Places also offers a
     * location bias, an origin and type filters.
     */
    public static final class Builder {
        private String query;
        private String country;
        private LocationRestriction locationRestriction;
        private AutocompleteSessionToken sessionToken;

        Builder() {
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setLocationRestriction(LocationRestriction locationRestriction) {
            this.locationRestriction = locationRestriction;
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
