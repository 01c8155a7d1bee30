/*
 * Wraps a single BrowseEndpoint, which stays null until its setter runs.
 */
package net.welsalin.model.youtube;

public class ChannelEndpointInfo {

    private BrowseEndpoint browseEndpoint;

    public ChannelEndpointInfo() {

    }

    public BrowseEndpoint getBrowseEndpoint() {
        return browseEndpoint;
    }

    public void setBrowseEndpoint(BrowseEndpoint browseEndpoint) {
        this.browseEndpoint = browseEndpoint;
    }
}
