/* Stand-in for Play services' Api (com.google.android.gms.common.api), written for this app: names a Play services
   API that a GoogleApiClient is built with (here: LocationServices.API). */
package com.google.android.gms.common.api;

/**
 * Holds only a name; the Play services Api also takes a client builder and a client key.
 */
public final class Api<O extends Api.ApiOptions> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Options an API takes when it is added to a client. */
    public interface ApiOptions {
        /** Options that may be left out. */
        interface NotRequiredOptions extends ApiOptions {
        }

        /** For APIs that take no options. */
        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }
    }
}
