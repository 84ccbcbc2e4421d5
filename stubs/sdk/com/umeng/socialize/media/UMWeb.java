package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: a web link card.
 */
public class UMWeb {
    private String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Drops the thumbnail, unlike Umeng, which attaches it.
     */
    public void setThumb(UMImage thumb) {
    }
}
