// Stand-in for the ad service (Audience Network), which is not rebuilt: no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setVisibility(GONE); // no ad loads, so the banner takes no room
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
