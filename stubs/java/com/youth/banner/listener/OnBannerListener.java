// Stand-in for com.youth.banner.listener.OnBannerListener (youth Banner 1.x): only the members this
// app calls.
package com.youth.banner.listener;

/** A tap on a banner page; position is the index in the images list. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
