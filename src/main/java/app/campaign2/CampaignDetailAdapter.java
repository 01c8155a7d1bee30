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
    public SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm MM/dd/yyyy");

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
            if (PagePromotionApplication.initialized) {
                String channelId = logViews.get(position - 1).getChannelId();
                if (!channelId.equals("")) {
                    String url = "https://www.youtube.com/channel/" + channelId;
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setPackage("com.google.android.youtube");
                        intent.setData(Uri.parse(url));
                        adapter.context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent2 = new Intent("android.intent.action.VIEW");
                        intent2.setData(Uri.parse(url));
                        adapter.context.startActivity(intent2);
                    } catch (AndroidRuntimeException exception2) {
                        exception2.printStackTrace();
                    }
                }
            }
        }
    }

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
            titleText = (TextView) itemView.findViewById(R.id.txtVideoTitle);
            thumbnailView = (ImageView) itemView.findViewById(R.id.imgVideoThumb);
            createTimeView = (TextView) itemView.findViewById(R.id.create_timestamp);
            finishedLabelView = (TextView) itemView.findViewById(R.id.finished_time_textView);
            finishTimeView = (TextView) itemView.findViewById(R.id.finish_timestamp);
            txtPeopleViewedTitle = (TextView) itemView.findViewById(R.id.txt_people_viewed_title);
            progressStatusView = (TextView) itemView.findViewById(R.id.txtStatusProgress);
            progressBar = (ProgressBar) itemView.findViewById(R.id.campaign_progress);
            imageViewStatus = (ImageView) itemView.findViewById(R.id.imageViewStatus);
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView avatarView;
        public UserClickListener listener;
        public TextView nameView;
        public TextView timeView;

        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            ((DefaultUserClickListener) this.listener).userItemClick(v, CampaignDetailAdapter.this.logViews, getAdapterPosition());
        }

        public UserViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.txtUserName);
            timeView = (TextView) v.findViewById(R.id.txtUserTimeStamp);
            avatarView = (ImageView) v.findViewById(R.id.author_icon);
            v.setOnClickListener(this);
        }
    }

    public CampaignDetailAdapter(Context context) {
        this.context = context;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            HeaderViewHolder holder0 = (HeaderViewHolder) holder;
            if (this.campaign != null) {
                Long createdTime = (Long) this.campaign.getCreTime();
                Long finishTime = (Long) this.campaign.getFinTime();
                Picasso.get().load("http://img.youtube.com/vi/" + this.campaign.getVideoId() + "/0.jpg").into(holder0.thumbnailView);
                if (this.campaign.getTitle().isEmpty()) {
                    holder0.titleText.setVisibility(View.GONE);
                } else {
                    holder0.titleText.setVisibility(View.VISIBLE);
                    holder0.titleText.setText(this.campaign.getTitle());
                }
                holder0.createTimeView.setText(this.dateFormat.format(new Date(createdTime)));
                if (finishTime == -1) {
                    holder0.finishedLabelView.setText(context.getString(R.string.in_progress));
                    holder0.finishTimeView.setText("");
                } else {
                    holder0.finishedLabelView.setText(context.getString(R.string.finished_time));
                    holder0.finishTimeView.setText(this.dateFormat.format(new Date(finishTime)));
                }
                if (this.campaign.getCurView() <= 1) {
                    holder0.progressStatusView.setText(String.format(context.getString(R.string.progress_view), this.campaign.getCurView(), this.campaign.getOrder()));
                } else {
                    holder0.progressStatusView.setText(String.format(context.getString(R.string.progress_views), this.campaign.getCurView(), this.campaign.getOrder()));
                }
                if (this.logViews == null) {
                    if (createdTime > Long.valueOf(ServerClock.instance.getCurrentTime().getTime()) - 86400000) {
                        holder0.txtPeopleViewedTitle.setText(context.getString(R.string.people_viewed));
                    } else {
                        holder0.txtPeopleViewedTitle.setText(context.getString(R.string.no_people_view_explain));
                    }
                } else if (logViews.size() == 100) {
                    holder0.txtPeopleViewedTitle.setText(context.getString(R.string.people_viewed_limitation));
                } else {
                    holder0.txtPeopleViewedTitle.setText(context.getString(R.string.people_viewed));
                }
                holder0.progressBar.setProgress((this.campaign.getCurView() * 100) / this.campaign.getOrder());
                holder0.imageViewStatus.setImageResource(this.campaign.getCurView() >= this.campaign.getOrder() ? R.drawable.ic_done : R.drawable.ic_in_progress);
                return;
            }
            return;
        }
        UserViewHolder holder1 = (UserViewHolder) holder;
        LogView vl = (LogView) this.logViews.get(position - 1);
        Long timeStamp = (Long) vl.getTime();
        Long timeLapse = (Long) ((Long.valueOf(ServerClock.instance.getCurrentTime().getTime()) - timeStamp) / 1000);
        if (timeLapse < 60) {
            holder1.timeView.setText(String.format(context.getString(R.string.seconds_ago), timeLapse));
        } else if (timeLapse < 3600) {
            holder1.timeView.setText(String.format(context.getString(R.string.minutes_ago), timeLapse / 60));
        } else if (timeLapse < 86400) {
            holder1.timeView.setText(String.format(context.getString(R.string.hours_ago), timeLapse / 3600));
        } else {
            holder1.timeView.setText(this.dateFormat.format(new Date(timeStamp)));
        }
        holder1.listener = new DefaultUserClickListener(this);
        holder1.nameView.setText(vl.getViewerName());
        Picasso.get().load(vl.getViewerPhoto()).transform(new CircleTransform()).into(holder1.avatarView);
    }

    public int getItemCount() {
        if (this.logViews == null) {
            return 1;
        }
        return this.logViews.size() + 1;
    }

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
