/*
 * Expands a URL by one redirect step. It reads the Location header of a single unfollowed request
 * and remembers each success in an access-ordered cache of up to 10000 entries. When there is no
 * Location header, or on any error, the input URL comes back unchanged.
 */
package app.data;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class UrlExpander {

    public final LruMap<URL, URL> cache = new LruMap<>(10000);

    public URL expandUrl(URL iUrl) {
        URL xExpandedUrl = cache.get(iUrl);
        if (xExpandedUrl != null) {
            return xExpandedUrl;
        } //if

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) iUrl.openConnection(Proxy.NO_PROXY);
            conn.setConnectTimeout(1000);
            // Redirects are not followed, so the Location header of the first response can be
            // read.
            conn.setInstanceFollowRedirects(false);
            conn.setReadTimeout(1000);
            conn.connect();

            String headerLocation = conn.getHeaderField("Location");
            if (headerLocation != null) {
                xExpandedUrl = new URL(headerLocation);
                // Only successful expansions are cached, so failing URLs are tried again on every
                // call.
                cache.put(iUrl, xExpandedUrl);
                return xExpandedUrl;
            } //if
        } catch (Throwable t) {
            // A relative Location also lands here, because new URL rejects it, and the input is
            // returned.
            Log.w("w", "Problem while expanding {}", t);
        } finally {
            // Releases the connection and its streams without connecting again after a failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return iUrl;
    } //expandUrl

} //UrlExpander
