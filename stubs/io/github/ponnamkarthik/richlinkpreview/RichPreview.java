/*
 * Replacement for io.github.ponnamkarthik.richlinkpreview (not served by any registry here): fetches a
 * page with jsoup off the main thread and reads its title and og:image; only the members this app calls.
 */
package io.github.ponnamkarthik.richlinkpreview;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class RichPreview {
    private static final int TIMEOUT_MS = 15000;

    private final ResponseListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public RichPreview(ResponseListener listener) {
        mListener = listener;
    }

    /** Reads the page on a background thread; answers onData or onError on the main thread. */
    public void getPreview(String url) {
        new Thread(() -> {
            try {
                MetaData metaData = read(url);
                mMainHandler.post(() -> mListener.onData(metaData));
            } catch (Exception e) {
                mMainHandler.post(() -> mListener.onError(e));
            }
        }, "RichPreview").start();
    }

    private static MetaData read(String url) throws IOException {
        Document document = Jsoup.connect(url).timeout(TIMEOUT_MS).get();
        MetaData metaData = new MetaData();
        metaData.setUrl(url);
        String title = metaContent(document, "og:title");
        metaData.setTitle(title.isEmpty() ? document.title() : title);
        String image = metaContent(document, "og:image");
        metaData.setImageurl(image.isEmpty() ? "" : resolve(document.location(), image));
        return metaData;
    }

    /** The content of the meta tag whose property (or name) is key; "" if there is none. */
    private static String metaContent(Document document, String key) {
        Element meta = document.selectFirst("meta[property=" + key + "], meta[name=" + key + "]");
        return meta == null ? "" : meta.attr("content").trim();
    }

    /** link made absolute against the page it was read from; "" if that fails. */
    private static String resolve(String pageUrl, String link) {
        try {
            return new URL(new URL(pageUrl), link).toString();
        } catch (MalformedURLException e) {
            return "";
        }
    }
}
