/*
 * Supplies a list view with thumbnails for an array of video IDs. getView inflates video_list_item
 * only when no recycled view is given and stores a VideoViewHolder in the view's tag. It then has
 * Picasso load the thumbnail URL built from the ID into that holder's image, showing a placeholder
 * while loading.
 */
package app.campaign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import lib.common.text.builder.TextBuilder;
import net.welsalin.R;

public class VideoListAdapter extends BaseAdapter {
    public String[] videoIds;
    public Context context;

    public VideoListAdapter(Context context, String[] videoIds) {
        this.context = context;
        this.videoIds = videoIds;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, giving 0 items.
        return videoIds == null ? 0 : videoIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null array or a position past the end, instead of throwing.
        return videoIds == null || position >= videoIds.length ? null : videoIds[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new view is inflated and tagged; a recycled convertView already carries its
        // holder, which the cast below depends on.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.video_list_item, null);
            VideoViewHolder videoViewHolder =
                    new VideoViewHolder(convertView.findViewById(R.id.video_item));
            convertView.setTag(videoViewHolder);
        }
        String videoId = videoIds[position];
        Picasso.get().load(TextBuilder.start("http://img.youtube.com/vi/").append(videoId).append("/0.jpg").toString())
                .placeholder(R.drawable.video_not_found)
                .into(((VideoViewHolder) convertView.getTag()).thumbnail);
        return convertView;
    }

    public class VideoViewHolder {
        public final ImageView thumbnail;

        public VideoViewHolder(ImageView thumbnail) {
            this.thumbnail = thumbnail;
        }
    }
}
