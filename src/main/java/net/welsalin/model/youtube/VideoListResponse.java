/*
 * Top-level video list reply; items is null until the mapper fills it.
 */
package net.welsalin.model.youtube;

import java.util.List;

public class VideoListResponse {

    private List<VideoItem> items;

    public List<VideoItem> getItems() {
        return items;
    }
}
