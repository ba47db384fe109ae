/* Stand-in for Google Maps SDK's OnMapsSdkInitializedCallback (com.google.android.gms.maps), written for this app:
   told which renderer the maps SDK was initialised with. */
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {
    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
