/*
 * Shows a campaign header followed by its subscriber rows in one RecyclerView. The public fields
 * bribeVia and subLogs are read on every bind; the header stays blank while bribeVia is null and
 * is the only row while subLogs is null. Subscriber rows are built by ChannelRowHolder, which
 * calls back into timeAgo for their time text and uses activity to anchor its popup, while
 * openChannel launches a channel page.
 */
package app.bribevia.create;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.data.CircleTransform;
import app.data.ServerClock;
import net.welsalin.R;
import net.welsalin.model.BribeVia;
import net.welsalin.model.LogSub;

/**
 * A sub campaign's details: row 0 is the campaign, the rows after it are its subscribers.
 */
public class SubCampaignDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public Activity activity;
    public BribeVia bribeVia;
    public ArrayList<LogSub> subLogs;
    /**
     * Shared by the header dates and by timeAgo for anything a day or older; it formats in the
     * device's default time zone.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm MM/dd/yyyy");

    public SubCampaignDetailAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        public ImageView logoView, statusIcon;
        public TextView nameView, progressView, createTimeView, finishedLabelView, finishTimeView, subscribedTitle;
        public ProgressBar progressBar;

        public HeaderHolder(View v) {
            super(v);
            logoView = v.findViewById(R.id.channel_logo);
            nameView = v.findViewById(R.id.txtChannelName);
            statusIcon = v.findViewById(R.id.imageViewStatus);
            progressView = v.findViewById(R.id.txtStatusProgress);
            progressBar = v.findViewById(R.id.campaign_progress);
            createTimeView = v.findViewById(R.id.create_timestamp);
            finishedLabelView = v.findViewById(R.id.finished_time_textView);
            finishTimeView = v.findViewById(R.id.finish_timestamp);
            subscribedTitle = v.findViewById(R.id.txt_people_subscribed_title);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 0 is the header and anything else is a subscriber row, matching
        // getItemViewType.
        if (viewType == 0) {
            return new HeaderHolder(inflater.inflate(R.layout.sub_campaign_detail_header, parent, false));
        }
        return new ChannelRowHolder(this, inflater.inflate(R.layout.sub_campaign_detail_user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows after the header are shifted by one: position 3 binds subLogs.get(2).
        if (position > 0) {
            ((ChannelRowHolder) holder).bind(subLogs.get(position - 1));
            return;
        }
        if (bribeVia == null) {
            return;
        }
        HeaderHolder header = (HeaderHolder) holder;
        Picasso.get().load(bribeVia.getChannelImg()).transform(new CircleTransform()).into(header.logoView);
        header.nameView.setText(bribeVia.getChannelName());
        header.progressView.setText(String.format(context.getString(R.string.progress_subs), bribeVia.getCurSub(), bribeVia.getOrder()));
        // Integer percent of the order filled, rounded down: 37 of 50 subscribers gives 3700 / 50
        // = 74.
        header.progressBar.setProgress(bribeVia.getCurSub() * 100 / bribeVia.getOrder());
        // Done once the subscriber count reaches or passes the order.
        header.statusIcon.setImageResource(bribeVia.getCurSub() >= bribeVia.getOrder() ? R.drawable.ic_done : R.drawable.ic_in_progress);
        header.createTimeView.setText(dateFormat.format(new Date((Long) bribeVia.getCreTime())));
        // A finish time of -1 marks a campaign that is still running, so no finish date is shown.
        if (((Long) bribeVia.getFinTime()) == -1) {
            header.finishedLabelView.setText(context.getString(R.string.in_progress));
            header.finishTimeView.setText("");
        } else {
            header.finishedLabelView.setText(context.getString(R.string.finished_time));
            header.finishTimeView.setText(dateFormat.format(new Date((Long) bribeVia.getFinTime())));
        }
        if (subLogs == null) {
            header.subscribedTitle.setText(context.getString(R.string.no_people_sub_explain));
        } else if (subLogs.size() == 100) {
            header.subscribedTitle.setText(context.getString(R.string.people_subscribed_limitation));
        } else {
            header.subscribedTitle.setText(context.getString(R.string.people_subscribed));
        }
    }

    @Override
    public int getItemCount() {
        // Always at least 1, so the header row exists even before any logs load.
        return subLogs == null ? 1 : subLogs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /** How long ago a subscription was: seconds, minutes, hours, then the date. */
    public String timeAgo(Long time) {
        // Whole seconds since the subscription by the server clock. For example, 7,500,000 ms
        // gives 7500 s, which is under 86400 and shows as 7500 / 3600 = 2 hours. A time ahead of
        // the clock gives a negative lapse and lands in the seconds branch.
        long lapse = (ServerClock.instance.getCurrentTime().getTime() - time) / 1000;
        if (lapse < 60) {
            return String.format(context.getString(R.string.seconds_ago), lapse);
        } else if (lapse < 3600) {
            return String.format(context.getString(R.string.minutes_ago), lapse / 60);
        } else if (lapse < 86400) {
            return String.format(context.getString(R.string.hours_ago), lapse / 3600);
        }
        // From 86400 seconds up, the full date and time replace the relative text.
        return dateFormat.format(new Date(time));
    }

    /** Opens a YouTube channel, in the YouTube app if installed. */
    public void openChannel(String channelId) {
        if (channelId == null || channelId.isEmpty()) {
            return;
        }
        Uri uri = Uri.parse("https://www.youtube.com/channel/" + channelId);
        try {
            // Targets the YouTube app first; if it is not installed, the retry below drops the
            // package so the system picks any activity that can view the link.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage("com.google.android.youtube"));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
