package net.welsalin.model.youtube;

/**
 * The type Video item.
 */
public class VideoItem {

    /**
     * Fields start null. Statistics and snippet may be absent, so check for null before reading
     * nested values.
     */
    private String id;
    private VideoItemSnippet snippet;
    private VideoItemStatistics statistics;

    /**
     * Instantiates a new Video item.
     */
    public VideoItem() {

    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Gets snippet.
     *
     * @return the snippet
     */
    public VideoItemSnippet getSnippet() {
        return snippet;
    }

    /**
     * Gets statistics.
     *
     * @return the statistics
     */
    public VideoItemStatistics getStatistics() {
        return statistics;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets snippet.
     *
     * @param snippet the snippet
     */
    public void setSnippet(VideoItemSnippet snippet) {
        this.snippet = snippet;
    }

    /**
     * Sets statistics.
     *
     * @param statistics the statistics
     */
    public void setStatistics(VideoItemStatistics statistics) {
        this.statistics = statistics;
    }
}
