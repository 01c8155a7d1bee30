/*
 * Retrofit builds the implementation. Each method returns a Call that does nothing until it is
 * executed or enqueued, and sends key, id and part as query parameters, where part names which
 * resource sections come back.
 */
package app.campaign;

import net.welsalin.model.youtube.ChannelListResponse;
import net.welsalin.model.youtube.VideoListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * YouTube Data API v3 lookups by id, relative to the Retrofit base URL.
 */
public interface YouTubeApi {

    @GET("youtube/v3/videos")
    Call<VideoListResponse> getVideos(@Query("key") String key, @Query("id") String id, @Query("part") String part);

    @GET("youtube/v3/channels")
    Call<ChannelListResponse> getChannels(@Query("key") String key, @Query("id") String id, @Query("part") String part);
}
