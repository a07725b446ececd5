// Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK): no network; knows the platforms the app shares to.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context context;

    private static final Platform[] platforms = {
            new Platform("Wechat", 4), new Platform("WechatMoments", 5), new Platform("QQ", 7),
            new Platform("QZone", 8), new Platform("SinaWeibo", 9)};

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Platform[] getPlatformList() {
        return platforms.clone();
    }
}
