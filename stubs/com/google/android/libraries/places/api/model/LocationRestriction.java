/* Stand-in for Places SDK's LocationRestriction (com.google.android.libraries.places.api.model), written for this app:
   an area autocomplete results must lie in. */
package com.google.android.libraries.places.api.model;

public interface LocationRestriction {
}
