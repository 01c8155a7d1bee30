/*
 * Declares getters and setters for a channel's id, image URL, name and video id, leaving storage
 * to implementors.
 */
package net.welsalin.model;

public interface IChannel {

    String getChannelId();

    String getChannelImageUrl();

    String getChannelName();

    String getVideoId();

    void setChannelId(String channelId);

    void setChannelImageUrl(String channelImageUrl);

    void setChannelName(String channelName);

    void setVideoId(String videoId);

}
