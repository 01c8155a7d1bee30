/*
 * One thumbnail reduced to its url, which has no setter and is null until mapped.
 */
package net.welsalin.model.youtube;

public class YouTubeThumbnail {

    private String url;

    public String getUrl() {
        return url;
    }
}
