// Stand-in for Banner's BannerConfig (com.youth.banner): the indicator styles setBannerStyle takes.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
}
