/* Stand-in for Places SDK's Places (com.google.android.libraries.places.api), written for this app: there is no Places
   server here, so the clients answer from the places a test adds with addPlace. Autocomplete matches the query against
   the name or address (case-insensitive), fetchPlace finds a place by id or fails with NOT_FOUND, fetchPhoto returns
   the bitmap that was added. Answers come as already-completed Tasks. */
package com.google.android.libraries.places.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.LocationRestriction;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPhotoRequest;
import com.google.android.libraries.places.api.net.FetchPhotoResponse;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Places {

    /** Status code of the ApiException a lookup of an unknown place or photo fails with. */
    private static final int STATUS_NOT_FOUND = 9013;

    private static String apiKey;
    private static final Map<String, StoredPlace> PLACES = new LinkedHashMap<>();

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("API key must not be null or empty");
        }
        Places.apiKey = apiKey;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    /** A client over the added places; Places must have been initialized first. */
    public static synchronized PlacesClient createClient(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new Client();
    }

    /**
     * Adds (or replaces) a place the clients know: its id, name, address, location (may be null) and photos.
     * Each photo becomes one PhotoMetadata of the place, in the order given.
     */
    public static synchronized void addPlace(String placeId, String name, String address, LatLng latLng,
                                             Bitmap... photos) {
        if (placeId == null) {
            throw new NullPointerException("placeId must not be null");
        }
        List<PhotoMetadata> photoList = new ArrayList<>();
        if (photos != null) {
            for (Bitmap photo : photos) {
                photoList.add(new StoredPhoto(photo));
            }
        }
        PLACES.put(placeId, new StoredPlace(placeId, name == null ? "" : name, address == null ? "" : address,
                latLng, Collections.unmodifiableList(photoList)));
    }

    private static synchronized List<StoredPlace> snapshot() {
        return new ArrayList<>(PLACES.values());
    }

    private static synchronized StoredPlace find(String placeId) {
        return placeId == null ? null : PLACES.get(placeId);
    }

    private static ApiException notFound(String what) {
        return new ApiException(new Status(STATUS_NOT_FOUND, "NOT_FOUND: " + what));
    }

    private static boolean inside(LocationRestriction restriction, LatLng point) {
        if (restriction == null) {
            return true;
        }
        if (point == null || !(restriction instanceof RectangularBounds)) {
            return false;
        }
        RectangularBounds bounds = (RectangularBounds) restriction;
        LatLng sw = bounds.getSouthwest();
        LatLng ne = bounds.getNortheast();
        if (point.latitude < sw.latitude || point.latitude > ne.latitude) {
            return false;
        }
        if (sw.longitude <= ne.longitude) {
            return point.longitude >= sw.longitude && point.longitude <= ne.longitude;
        }
        // the box crosses the 180th meridian
        return point.longitude >= sw.longitude || point.longitude <= ne.longitude;
    }

    private static final class StoredPlace {
        final String id;
        final String name;
        final String address;
        final LatLng latLng;
        final List<PhotoMetadata> photos;

        StoredPlace(String id, String name, String address, LatLng latLng, List<PhotoMetadata> photos) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.latLng = latLng;
            this.photos = photos;
        }
    }

    private static final class StoredPhoto extends PhotoMetadata {
        final Bitmap bitmap;

        StoredPhoto(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public String getAttributions() {
            // This stub always returns an empty attribution, whereas Places returns the
            // attribution text that its service sends with each photo.
            return "";
        }
    }

    /** The place as fetched: only the requested fields are filled. */
    private static final class FetchedPlace extends Place {
        private final LatLng latLng;
        private final List<PhotoMetadata> photos;

        FetchedPlace(StoredPlace stored, List<Place.Field> fields) {
            this.latLng = fields.contains(Place.Field.LAT_LNG) ? stored.latLng : null;
            this.photos = fields.contains(Place.Field.PHOTO_METADATAS) ? stored.photos : null;
        }

        @Override
        public LatLng getLatLng() {
            return latLng;
        }

        @Override
        public List<PhotoMetadata> getPhotoMetadatas() {
            return photos;
        }
    }

    private static final class Prediction extends AutocompletePrediction {
        private final String placeId;
        private final String primary;
        private final String secondary;
        private final String query;

        Prediction(StoredPlace place, String query) {
            this.placeId = place.id;
            this.primary = place.name;
            this.secondary = place.address;
            this.query = query;
        }

        @Override
        public String getPlaceId() {
            return placeId;
        }

        @Override
        public SpannableString getPrimaryText(CharacterStyle matchStyle) {
            return styled(primary, matchStyle);
        }

        @Override
        public SpannableString getSecondaryText(CharacterStyle matchStyle) {
            return styled(secondary, matchStyle);
        }

        private SpannableString styled(String text, CharacterStyle matchStyle) {
            SpannableString result = new SpannableString(text);
            if (matchStyle != null && !query.isEmpty()) {
                // Only the first occurrence of the whole trimmed query gets styled here; Places
                // styles the matched ranges that its service reports.
                int start = text.toLowerCase(Locale.ROOT).indexOf(query);
                if (start >= 0) {
                    result.setSpan(CharacterStyle.wrap(matchStyle), start, start + query.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return result;
        }

        @Override
        public String toString() {
            return primary + ", " + secondary;
        }
    }

    private static final class Client implements PlacesClient {

        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
                FindAutocompletePredictionsRequest request) {
            // The request's country and session token are ignored here, so results are not limited
            // by country as they are in Places.
            String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.ROOT);
            final List<AutocompletePrediction> found = new ArrayList<>();
            if (!query.isEmpty()) {
                for (StoredPlace place : snapshot()) {
                    boolean matches = place.name.toLowerCase(Locale.ROOT).contains(query)
                            || place.address.toLowerCase(Locale.ROOT).contains(query);
                    if (matches && inside(request.getLocationRestriction(), place.latLng)) {
                        found.add(new Prediction(place, query));
                    }
                }
            }
            final List<AutocompletePrediction> result = Collections.unmodifiableList(found);
            TaskCompletionSource<FindAutocompletePredictionsResponse> source = new TaskCompletionSource<>();
            source.setResult(new FindAutocompletePredictionsResponse() {
                @Override
                public List<AutocompletePrediction> getAutocompletePredictions() {
                    return result;
                }
            });
            return source.getTask();
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            TaskCompletionSource<FetchPlaceResponse> source = new TaskCompletionSource<>();
            StoredPlace stored = find(request.getPlaceId());
            if (stored == null) {
                source.setException(notFound("no place with id " + request.getPlaceId()));
            } else {
                final Place place = new FetchedPlace(stored, request.getPlaceFields());
                source.setResult(new FetchPlaceResponse() {
                    @Override
                    public Place getPlace() {
                        return place;
                    }
                });
            }
            return source.getTask();
        }

        @Override
        public Task<FetchPhotoResponse> fetchPhoto(FetchPhotoRequest request) {
            TaskCompletionSource<FetchPhotoResponse> source = new TaskCompletionSource<>();
            PhotoMetadata metadata = request.getPhotoMetadata();
            if (!(metadata instanceof StoredPhoto) || ((StoredPhoto) metadata).bitmap == null) {
                source.setException(notFound("no such photo"));
            } else {
                final Bitmap bitmap = fit(((StoredPhoto) metadata).bitmap, request.getMaxWidth(),
                        request.getMaxHeight());
                source.setResult(new FetchPhotoResponse() {
                    @Override
                    public Bitmap getBitmap() {
                        return bitmap;
                    }
                });
            }
            return source.getTask();
        }

        /** Scales the photo down, keeping its proportions, so it fits the requested maximum size (0 = no limit). */
        private static Bitmap fit(Bitmap photo, int maxWidth, int maxHeight) {
            int width = photo.getWidth();
            int height = photo.getHeight();
            float scale = 1f;
            if (maxWidth > 0 && width > maxWidth) {
                scale = Math.min(scale, (float) maxWidth / width);
            }
            if (maxHeight > 0 && height > maxHeight) {
                scale = Math.min(scale, (float) maxHeight / height);
            }
            if (scale >= 1f) {
                return photo;
            }
            int newWidth = Math.max(1, Math.round(width * scale));
            int newHeight = Math.max(1, Math.round(height * scale));
            return Bitmap.createScaledBitmap(photo, newWidth, newHeight, true);
        }
    }
}
