/*
 * Reads which of the host fragment's radio buttons is checked, starts the matching activity
 * through the host and closes the host's dialog. Message is tested before promo, and any other
 * state falls to the video selector.
 */
package app.campaign;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;

import net.welsalin.PagePromotionApplication;
import net.welsalin.ProfileActivity;
import net.welsalin.SendMessageActivity;
import net.welsalin.VideoSelectorActivity;
import net.welsalin.model.Profile;
import net.welsalin.sub4sub.CreateBribeViaActivity;

/**
 * Opens the screen for the campaign type selected in the dialog
 */
public class MessageTypeClickListener implements View.OnClickListener {

    public final BribeViaFragment host;
    public final RadioButton messageRadio;
    public final RadioButton promoRadio;

    public MessageTypeClickListener(BribeViaFragment host,
                             RadioButton messageRadio,
                             RadioButton promoRadio) {
        this.host = host;
        this.messageRadio = messageRadio;
        this.promoRadio = promoRadio;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if(messageRadio.isChecked()){
            intent = new Intent(host.getActivity(), SendMessageActivity.class);
        } else if (promoRadio.isChecked()){
            Profile profile = PagePromotionApplication.profile;
            // A promotion needs both a channel id and a video id in the shared profile. If either
            // is null or empty, the user goes to ProfileActivity first.
            boolean invalidProfile = profile.getChannelId() == null || profile.getChannelId().isEmpty()
                    || profile.getVideoId() == null || profile.getVideoId().isEmpty();
            if(invalidProfile){
                intent = new Intent(host.getActivity(), ProfileActivity.class);
            } else {
                intent = new Intent(host.getActivity(), CreateBribeViaActivity.class);
                ArrayList<String> channelIds = host.channelIds;
                // The running-campaign list is attached only when the host has one.
                if(channelIds != null){
                    intent.putStringArrayListExtra("running_campaign_path_string_extra", channelIds);
                }
                intent.putExtra("is_create_sub_campaign_extra", true);
            }
        } else {
            // With neither radio checked, the video selector opens with the sub-campaign flag set
            // to false.
            intent = new Intent(host.getActivity(), VideoSelectorActivity.class);
            intent.putExtra("is_create_sub_campaign_extra", false);
        }
        host.startActivity(intent);
        // host.dialog must be non-null here, because it is dismissed after every choice.
        host.dialog.dismiss();
    }
}
