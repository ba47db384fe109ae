/* Stand-in for Google Mobile Ads SDK's RewardItem (com.google.android.gms.ads.rewarded), written for this app: the
   reward a rewarded ad grants, by type and amount. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
