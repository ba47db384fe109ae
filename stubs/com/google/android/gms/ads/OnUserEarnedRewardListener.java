/* Stand-in for Google Mobile Ads SDK's OnUserEarnedRewardListener (com.google.android.gms.ads), written for this
   app: told when a rewarded ad grants its reward. */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
