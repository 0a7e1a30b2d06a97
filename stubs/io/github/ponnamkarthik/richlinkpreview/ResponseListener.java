/*
 * Replacement for io.github.ponnamkarthik.richlinkpreview (not served by any registry here): fetches a
 * page with jsoup off the main thread and reads its title and og:image; only the members this app calls.
 */
package io.github.ponnamkarthik.richlinkpreview;

/** Answered on the main thread. */
public interface ResponseListener {
    void onData(MetaData metaData);

    void onError(Exception e);
}
