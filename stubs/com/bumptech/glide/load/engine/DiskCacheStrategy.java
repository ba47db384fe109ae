/* Stand-in for Glide's DiskCacheStrategy (com.bumptech.glide.load.engine), written for this app: the requested caching
 * policy. The stand-in keeps no disk cache; the strategy is stored with the request and reported by name. */
package com.bumptech.glide.load.engine;

/**
 * Only the two decode flags exist here. Glide's class also declares isDataCacheable and
 * isResourceCacheable, which this stub lacks.
 */
public abstract class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new Named("ALL", true, true);
    public static final DiskCacheStrategy NONE = new Named("NONE", false, false);
    public static final DiskCacheStrategy DATA = new Named("DATA", true, false);
    public static final DiskCacheStrategy RESOURCE = new Named("RESOURCE", false, true);
    public static final DiskCacheStrategy AUTOMATIC = new Named("AUTOMATIC", true, true);

    /** Whether the original (source) data would be cached. */
    public abstract boolean decodeCachedData();

    /** Whether the transformed resource would be cached. */
    public abstract boolean decodeCachedResource();

    private static final class Named extends DiskCacheStrategy {
        private final String name;
        private final boolean data;
        private final boolean resource;

        Named(String name, boolean data, boolean resource) {
            this.name = name;
            this.data = data;
            this.resource = resource;
        }

        @Override
        public boolean decodeCachedData() {
            return data;
        }

        @Override
        public boolean decodeCachedResource() {
            return resource;
        }

        @Override
        public String toString() {
            return "DiskCacheStrategy." + name;
        }
    }
}
