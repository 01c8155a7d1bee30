/*
 * Keeps only the video's channelId; there is no setter, so only the mapper fills it.
 */
package net.welsalin.model.youtube;

public class VideoItemSnippet {

    private String channelId;

    public String getChannelId() {
        return channelId;
    }
}
