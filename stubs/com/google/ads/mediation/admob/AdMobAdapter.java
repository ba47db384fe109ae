/* Stand-in for Google Mobile Ads SDK's AdMobAdapter (com.google.ads.mediation.admob), written for this app: only
   the class, which names the network its extras bundle goes to in AdRequest.Builder.addNetworkExtrasBundle. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
    public AdMobAdapter() {
    }
}
