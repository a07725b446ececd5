// Stand-in for Banner's OnBannerClickListener (com.youth.banner): a tap on a banner image.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    /** position counts the images from 1 */
    void OnBannerClick(int position);
}
