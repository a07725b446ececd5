// Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform): a share target by name and sort id, and the content handed to it.
package cn.sharesdk.framework;

public class Platform {
    private final String name;
    private final int sortId;

    /**
     * In this stub a platform is built straight from a name and sort id, unlike ShareSDK, where
     * each platform is a subclass of the abstract Platform built from a Context.
     */
    public Platform(String name, int sortId) {
        this.name = name;
        this.sortId = sortId;
    }

    public String getName() {
        return name;
    }

    public int getSortId() {
        return sortId;
    }

    public static class ShareParams {
        private String title, titleUrl, text, imageUrl, url, site, siteUrl;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getTitleUrl() { return titleUrl; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getSite() { return site; }
        public void setSite(String site) { this.site = site; }
        public String getSiteUrl() { return siteUrl; }
        public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
    }
}
