// Stand-in for the ad service (Audience Network), which is not rebuilt: no ad ever loads.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
