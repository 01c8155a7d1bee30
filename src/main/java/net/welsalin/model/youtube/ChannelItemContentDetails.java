/*
 * Holds one related-playlists object, the step between a ChannelItem and its related playlists; it
 * is null until set.
 */
package net.welsalin.model.youtube;

public class ChannelItemContentDetails {

    private ChannelItemContentDetailsRelatedPlaylists relatedPlaylists;

    public ChannelItemContentDetails() {

    }

    public ChannelItemContentDetailsRelatedPlaylists getRelatedPlaylists() {
        return relatedPlaylists;
    }

    public void setRelatedPlaylists(ChannelItemContentDetailsRelatedPlaylists relatedPlaylists) {
        this.relatedPlaylists = relatedPlaylists;
    }
}
