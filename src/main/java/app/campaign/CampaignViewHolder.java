/*
 * Holds the views of one row in a campaign list and fills them. bindChannel draws the channel logo
 * as a circle and picks the type icon. updateProgress writes the count text, the bar and the
 * status icon. Taps on the row and on its more icon both land in onClick, which passes them to
 * listener together with the row's adapter position.
 */
package app.campaign;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import app.data.CircleTransform;
import net.welsalin.R;

/**
 * The view holder for the running Campaigns
 */
public class CampaignViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    public final View itemView;
    public ImageView logoView;
    public TextView titleView;
    public TextView statusText;
    public ImageView statusIcon;
    public ProgressBar progressBar;
    public ImageView moreIcon;
    public ImageView typeIcon;
    public ValueEventListener valueListener;
    public DatabaseReference dbRef;
    /**
     * Set from outside after construction. onClick calls it for every tap, so it must be assigned
     * before the row can be clicked.
     */
    public CampaignActionListener listener;

    public CampaignViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        logoView = itemView.findViewById(R.id.channel_logo);
        titleView = itemView.findViewById(R.id.txtVideoTitle);
        statusText = itemView.findViewById(R.id.txtStatusProgress);
        statusIcon = itemView.findViewById(R.id.imageViewStatus);
        progressBar = itemView.findViewById(R.id.campaign_progress);
        moreIcon = itemView.findViewById(R.id.campaign_more_ic);
        typeIcon = itemView.findViewById(R.id.img_campaign_type);
        itemView.setOnClickListener(this);
        // One handler serves both targets, and onClick tells them apart by view id.
        moreIcon.setOnClickListener(this);
    }


    public void bindChannel(String channelImageUrl, boolean isSub) {
        // With a null or empty URL the logo view keeps whatever image it already showed.
        if (channelImageUrl != null && !channelImageUrl.equals("")) {
            Picasso.get()
                    .load(channelImageUrl)
                    .transform(new CircleTransform())
                    .into(logoView);
        }
        int ic = isSub ? R.drawable.ic_subscriber : R.drawable.ic_play;
        typeIcon.setImageResource(ic);
    }

    public void updateProgress(int current, int total, boolean isSub) {
        if (isSub) {
            statusText.setText("" + current + "/" + total + " Subs & Like");
        } else {
            statusText.setText("" + current + "/" + total + " View");
        }
        // Integer percentage: 3 of 8 gives 300 / 8 = 37. total is the divisor, so callers pass a
        // non-zero total.
        progressBar.setProgress(current * 100 / total);
        int ic;
        // Reaching or passing the target counts as done, so 10 of 10 shows the done icon.
        if (current >= total) {
            ic = R.drawable.ic_done;
        } else {
            ic = R.drawable.ic_in_progress;
        }
        statusIcon.setImageResource(ic);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.campaign_more_ic) {
            // getAdapterPosition gives RecyclerView.NO_POSITION when the row is no longer bound to
            // an item.
            listener.onMoreClick(v, getAdapterPosition());
        } else {
            listener.onItemClick(v, getAdapterPosition());
        }
    }

    public interface CampaignActionListener{
        void onMoreClick(View view, int position);
        void onItemClick(View view, int position);
    }
}
