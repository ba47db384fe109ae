/* Stand-in for android-youtube-player's IFramePlayerOptions
 * (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options), written for this app: the embedded player's
 * parameters (controls, fullscreen button, branding), built with a Builder. */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class IFramePlayerOptions {
    public static final IFramePlayerOptions defaultOptions = new Builder().build();

    /**
     * Only integer values fit here; the library's options also carry string parameters such as
     * origin.
     */
    private final Map<String, Integer> params;

    private IFramePlayerOptions(Map<String, Integer> params) {
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
    }

    /** The value of a player parameter (e.g. "controls"), or null if not set. */
    public Integer get(String name) {
        return params.get(name);
    }

    /**
     * Prints the map's form, such as {autoplay=0, ...}; the library's options print as a JSON
     * object.
     */
    @Override
    public String toString() {
        return params.toString();
    }

    public static class Builder {
        private final Map<String, Integer> params = new LinkedHashMap<>();

        public Builder() {
            params.put("autoplay", 0);
            params.put("controls", 0);
            params.put("enablejsapi", 1);
            params.put("fs", 0);
            params.put("rel", 0);
            params.put("iv_load_policy", 3);
            params.put("modestbranding", 1);
            params.put("cc_load_policy", 0);
        }

        /** 1 shows the web player's own controls, 0 hides them. */
        public Builder controls(int controls) {
            params.put("controls", controls);
            return this;
        }

        /** 1 shows the web player's fullscreen button, 0 hides it. */
        public Builder fullscreen(int fullscreen) {
            params.put("fs", fullscreen);
            return this;
        }

        public Builder modestBranding(int modestBranding) {
            params.put("modestbranding", modestBranding);
            return this;
        }

        public IFramePlayerOptions build() {
            return new IFramePlayerOptions(params);
        }
    }
}
