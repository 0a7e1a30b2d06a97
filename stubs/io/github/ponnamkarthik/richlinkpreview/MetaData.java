/*
 * Replacement for io.github.ponnamkarthik.richlinkpreview (not served by any registry here): fetches a
 * page with jsoup off the main thread and reads its title and og:image; only the members this app calls.
 */
package io.github.ponnamkarthik.richlinkpreview;

/** What a preview found; fields left unfound are "". */
public class MetaData {
    private String mUrl = "";
    private String mTitle = "";
    private String mImageurl = "";

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getImageurl() {
        return mImageurl;
    }

    public void setImageurl(String imageurl) {
        mImageurl = imageurl;
    }
}
