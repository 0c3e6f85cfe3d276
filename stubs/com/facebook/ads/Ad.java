// Stand-in for the ad service (Audience Network), which is not rebuilt: no ad ever loads.
package com.facebook.ads;

public interface Ad {
}
