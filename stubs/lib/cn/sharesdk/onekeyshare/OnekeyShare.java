// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): a plain dialog lists the platforms; the one picked gets the content, nothing is sent.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private ShareContentCustomizeCallback customizeCallback;
    private boolean ssoDisabled;

    /**
     * Only sets a flag that show() never reads; in ShareSDK it turns off SSO authorization.
     */
    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) { params.setTitle(title); }
    public void setTitleUrl(String titleUrl) { params.setTitleUrl(titleUrl); }
    public void setText(String text) { params.setText(text); }
    public void setImageUrl(String imageUrl) { params.setImageUrl(imageUrl); }
    public void setUrl(String url) { params.setUrl(url); }
    public void setSite(String site) { params.setSite(site); }
    public void setSiteUrl(String siteUrl) { params.setSiteUrl(siteUrl); }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    /** Opens the share dialog; picking a platform hands it a copy of the content, as a share to it would. */
    public void show(Context context) {
        final Platform[] platforms = ShareSDK.getPlatformList();
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].getName();
        }
        new AlertDialog.Builder(context).setTitle("分享").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Platform.ShareParams toShare = new Platform.ShareParams();
                toShare.setTitle(params.getTitle());
                toShare.setTitleUrl(params.getTitleUrl());
                toShare.setText(params.getText());
                toShare.setImageUrl(params.getImageUrl());
                toShare.setUrl(params.getUrl());
                toShare.setSite(params.getSite());
                toShare.setSiteUrl(params.getSiteUrl());
                // Nothing is sent after the callback, or at all without one; the real OnekeyShare
                // shares the content to the picked platform.
                if (customizeCallback != null) {
                    customizeCallback.onShare(platforms[which], toShare);
                }
            }
        }).setNegativeButton("取消", null).show();
    }
}
