/*
 * Feeds a RecyclerView for one campaign. Position 0 is a header with the video thumbnail, title,
 * times and progress, and each later position shows one viewer from logViews. Item count, view
 * type and binding all follow that layout, so the viewer index is always position - 1. Relative
 * times and the header's 24-hour check use ServerClock rather than the device clock. Tapping a
 * viewer row opens that viewer's channel, but only for admin users.
 */
package app.campaign2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.CircleTransform;
import app.data.ServerClock;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.welsalin.PagePromotionApplication;
import net.welsalin.R;
import net.welsalin.model.LogView;
import net.welsalin.model.ViewCampaign;

public class CampaignDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<LogView> logViews;
    public ViewCampaign campaign;
    /**
     * Formats as 24-hour time followed by month/day/year; it is shared by the header timestamps
     * and by viewer rows older than a day.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm MM/dd/yyyy");

    /**
     * Empty marker type; UserViewHolder.onClick casts it to DefaultUserClickListener, so only that
     * implementation can be used.
     */
    public interface UserClickListener {
    }

    private final class DefaultUserClickListener implements UserClickListener {
        private final CampaignDetailAdapter adapter;

        DefaultUserClickListener(CampaignDetailAdapter adapter) {
            this.adapter = adapter;
        }

        // Opens the viewer's YouTube channel, in the YouTube app if installed
        public void userItemClick(View v, ArrayList<LogView> logViews, int position) {
            Log.d("WelsaLin", "item click");
            if (PagePromotionApplication.isAdmin) {
                // Subtracts one because adapter position 0 is the header; an empty channel id
                // makes the click do nothing.
                String channelId = logViews.get(position - 1).getChannelId();
                if (!channelId.equals("")) {
                    String url = "https://www.youtube.com/channel/" + channelId;
                    // Tries the YouTube app by package first. If no activity handles that,
                    // ActivityNotFoundException retries with a plain VIEW intent any browser can
                    // take, while other AndroidRuntimeExceptions are only printed.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setPackage("com.google.android.youtube");
                        intent.setData(Uri.parse(url));
                        adapter.context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        adapter.context.startActivity(browserIntent);
                    } catch (AndroidRuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Header row views, looked up once when the holder is created and reused on every bind.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView createTimeView;
        public TextView finishTimeView;
        public TextView finishedLabelView;
        public ImageView imageViewStatus;
        public ProgressBar progressBar;
        public TextView progressStatusView;
        public TextView titleText;
        public ImageView thumbnailView;
        public TextView txtPeopleViewedTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txtVideoTitle);
            thumbnailView = itemView.findViewById(R.id.imgVideoThumb);
            createTimeView = itemView.findViewById(R.id.create_timestamp);
            finishedLabelView = itemView.findViewById(R.id.finished_time_textView);
            finishTimeView = itemView.findViewById(R.id.finish_timestamp);
            txtPeopleViewedTitle = itemView.findViewById(R.id.txt_people_viewed_title);
            progressStatusView = itemView.findViewById(R.id.txtStatusProgress);
            progressBar = itemView.findViewById(R.id.campaign_progress);
            imageViewStatus = itemView.findViewById(R.id.imageViewStatus);
        }
    }

    /**
     * Row for one viewer; the holder itself is the click listener of its item view.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView avatarView;
        public UserClickListener listener;
        public TextView nameView;
        public TextView timeView;

        public void onClick(View v) {
            // NO_POSITION is reported while a row is being removed or a layout is pending, and a
            // click at that time is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            ((DefaultUserClickListener) this.listener).userItemClick(v, CampaignDetailAdapter.this.logViews, getAdapterPosition());
        }

        public UserViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.txtUserName);
            timeView = v.findViewById(R.id.txtUserTimeStamp);
            avatarView = v.findViewById(R.id.author_icon);
            v.setOnClickListener(this);
        }
    }

    public CampaignDetailAdapter(Context context) {
        this.context = context;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            // With a null campaign the header keeps whatever its views show from inflation.
            if (this.campaign != null) {
                Long createdTime = (Long) this.campaign.getCreTime();
                Long finishTime = (Long) this.campaign.getFinTime();
                Picasso.get().load("http://img.youtube.com/vi/" + this.campaign.getVideoId() + "/0.jpg").into(header.thumbnailView);
                if (this.campaign.getTitle().isEmpty()) {
                    header.titleText.setVisibility(View.GONE);
                } else {
                    header.titleText.setVisibility(View.VISIBLE);
                    header.titleText.setText(this.campaign.getTitle());
                }
                header.createTimeView.setText(this.dateFormat.format(new Date(createdTime)));
                // A finish time of -1 means the campaign is still running: the label says so and
                // the finish timestamp is cleared.
                if (finishTime == -1) {
                    header.finishedLabelView.setText(context.getString(R.string.in_progress));
                    header.finishTimeView.setText("");
                } else {
                    header.finishedLabelView.setText(context.getString(R.string.finished_time));
                    header.finishTimeView.setText(this.dateFormat.format(new Date(finishTime)));
                }
                // The singular string is used for 0 or 1 views and the plural one above that.
                if (this.campaign.getCurView() <= 1) {
                    header.progressStatusView.setText(String.format(context.getString(R.string.progress_view), this.campaign.getCurView(), this.campaign.getOrder()));
                } else {
                    header.progressStatusView.setText(String.format(context.getString(R.string.progress_views), this.campaign.getCurView(), this.campaign.getOrder()));
                }
                // When no logViews are loaded, campaigns created within the last 86,400,000 ms (24
                // hours) of server time get the normal title, and older ones get an explanation. A
                // list of exactly 100 viewers gets the limitation title.
                if (this.logViews == null) {
                    if (createdTime > ServerClock.instance.getCurrentTime().getTime() - 86400000) {
                        header.txtPeopleViewedTitle.setText(context.getString(R.string.people_viewed));
                    } else {
                        header.txtPeopleViewedTitle.setText(context.getString(R.string.no_people_view_explain));
                    }
                } else if (logViews.size() == 100) {
                    header.txtPeopleViewedTitle.setText(context.getString(R.string.people_viewed_limitation));
                } else {
                    header.txtPeopleViewedTitle.setText(context.getString(R.string.people_viewed));
                }
                // Integer percentage of the order reached: 37 of 50 views gives 3700 / 50 = 74.
                header.progressBar.setProgress((this.campaign.getCurView() * 100) / this.campaign.getOrder());
                // The done icon appears once current views reach or pass the order.
                header.imageViewStatus.setImageResource(this.campaign.getCurView() >= this.campaign.getOrder() ? R.drawable.ic_done : R.drawable.ic_in_progress);
                return;
            }
            return;
        }
        UserViewHolder userHolder = (UserViewHolder) holder;
        // Rows after the header map to logViews index position - 1.
        LogView logView = this.logViews.get(position - 1);
        Long timeStamp = (Long) logView.getTime();
        // Whole seconds since the view by server time. For example, 150 s shows 150 / 60 = 2
        // minutes ago, 5400 s shows 5400 / 3600 = 1 hour ago, and 86400 s or more shows a
        // formatted date.
        Long timeLapse = (ServerClock.instance.getCurrentTime().getTime() - timeStamp) / 1000;
        if (timeLapse < 60) {
            userHolder.timeView.setText(String.format(context.getString(R.string.seconds_ago), timeLapse));
        } else if (timeLapse < 3600) {
            userHolder.timeView.setText(String.format(context.getString(R.string.minutes_ago), timeLapse / 60));
        } else if (timeLapse < 86400) {
            userHolder.timeView.setText(String.format(context.getString(R.string.hours_ago), timeLapse / 3600));
        } else {
            userHolder.timeView.setText(this.dateFormat.format(new Date(timeStamp)));
        }
        // A new click listener is attached on every bind, holding this adapter so a click can
        // start activities from its context.
        userHolder.listener = new DefaultUserClickListener(this);
        userHolder.nameView.setText(logView.getViewerName());
        // The avatar is loaded asynchronously and cropped through CircleTransform.
        Picasso.get().load(logView.getViewerPhoto()).transform(new CircleTransform()).into(userHolder.avatarView);
    }

    /**
     * One extra item for the header, so a null list still shows the header alone.
     */
    public int getItemCount() {
        if (this.logViews == null) {
            return 1;
        }
        return this.logViews.size() + 1;
    }

    /**
     * Type 0 is the header and 1 is a viewer row; onCreateViewHolder inflates layouts by these
     * same values.
     */
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        if (viewType == 0) {
            return new HeaderViewHolder(inflater.inflate(R.layout.view_campaign_detail_header, viewGroup, false));
        }
        return new UserViewHolder(inflater.inflate(R.layout.view_campaign_detail_user_item, viewGroup, false));
    }
}
