// Stand-in for the Umeng share SDK's UMWeb; the share service can't be had here.
package com.umeng.socialize.media;

/** A link to share, with its title and description. */
public class UMWeb {
    private final String mUrl;
    private String mTitle, mDescription;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /** The plain-text share carries no thumbnail. */
    public void setThumb(UMImage thumb) {
    }

    public String toUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
