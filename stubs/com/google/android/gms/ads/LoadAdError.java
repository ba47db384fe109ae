/* Stand-in for Google Mobile Ads SDK's LoadAdError (com.google.android.gms.ads), written for this app: the error
   an ad load reports; in this stand-in always the no-fill code (AdRequest.ERROR_CODE_NO_FILL). */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
