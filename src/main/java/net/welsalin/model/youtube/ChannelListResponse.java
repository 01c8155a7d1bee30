/*
 * Top-level channel list reply; items is null until the mapper fills it.
 */
package net.welsalin.model.youtube;

import java.util.List;

public class ChannelListResponse {

    private List<ChannelItem> items;

    public List<ChannelItem> getItems() {
        return items;
    }
}
