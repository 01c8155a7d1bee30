/*
 * Describes one channel by id with nested content details, snippet and statistics objects, all
 * null until set.
 */
package net.welsalin.model.youtube;

public class ChannelItem {

    /**
     * Related playlists are reached through this object's getRelatedPlaylists, so it must be set
     * first.
     */
    private ChannelItemContentDetails contentDetails;

    private String id;

    private ChannelItemSnippet snippet;

    private ChannelItemStatistics statistics;

    public ChannelItem() {

    }

    public ChannelItemContentDetails getContentDetails() {
        return contentDetails;
    }

    public String getId() {
        return id;
    }

    public ChannelItemSnippet getSnippet() {
        return snippet;
    }

    public ChannelItemStatistics getStatistics() {
        return statistics;
    }

    public void setContentDetails(ChannelItemContentDetails contentDetails) {
        this.contentDetails = contentDetails;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSnippet(ChannelItemSnippet snippet) {
        this.snippet = snippet;
    }

    public void setStatistics(ChannelItemStatistics statistics) {
        this.statistics = statistics;
    }
}
