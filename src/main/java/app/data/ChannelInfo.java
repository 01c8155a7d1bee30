/*
 * A plain mutable holder that backs IChannel with public fields. Every getter and setter reads or
 * writes its own field directly, and a new instance holds nulls until set.
 */
package app.data;

import net.welsalin.model.IChannel;

public class ChannelInfo
    implements IChannel {
    public String channelId;
    public String channelName;
    public String channelImageUrl;
    public String videoId;

    /**
     * Starts false and is not touched by any IChannel method here. Callers read and set it
     * directly.
     */
    public boolean active = false;

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public String getChannelImageUrl() {
        return channelImageUrl;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    @Override
    public void setChannelId(String iValue) {
        channelId = iValue;
    }

    @Override
    public void setChannelImageUrl(String iValue) {
        channelImageUrl = iValue;
    }

    @Override
    public void setChannelName(String iValue) {
        channelName = iValue;
    }

    @Override
    public void setVideoId(String iValue) {
        videoId = iValue;
    }

} //ChannelInfo
