/* Stand-in for Places SDK's AutocompleteSessionToken (com.google.android.libraries.places.api.model), written for this app:
   a random id that groups one autocomplete session; it survives a trip through a Bundle. */
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public abstract class AutocompleteSessionToken implements Parcelable {

    AutocompleteSessionToken() {
    }

    /** A new token with a fresh random id. */
    public static AutocompleteSessionToken newInstance() {
        return new Impl(UUID.randomUUID().toString());
    }

    public static final Parcelable.Creator<AutocompleteSessionToken> CREATOR =
            new Parcelable.Creator<AutocompleteSessionToken>() {
                @Override
                public AutocompleteSessionToken createFromParcel(Parcel in) {
                    return new Impl(in.readString());
                }

                @Override
                public AutocompleteSessionToken[] newArray(int size) {
                    return new AutocompleteSessionToken[size];
                }
            };

    private static final class Impl extends AutocompleteSessionToken {
        private final String id;

        Impl(String id) {
            this.id = id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Impl && ((Impl) o).id.equals(id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public String toString() {
            return id;
        }
    }
}
