/*
 * Receives the candidate list loaded for a redeem request from EarnCoinFragment and decides the
 * next step. Any candidate means the user must validate subscriptions first. An empty list lets
 * the coin balance be read for the redeem, together with the PayPal account.
 */
package app.campaign;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.firebase.database.DatabaseError;

import java.util.ArrayList;

import app.data.AppUtils;
import app.data.FirebaseRefs;
import app.bribevia.create.CampaignLoadCallback;
import net.welsalin.R;
import net.welsalin.ValidateSubActivity;

public class SubValidationCallback implements CampaignLoadCallback {

    public final EarnCoinFragment fragment;
    public final String payPalAccount;

    public SubValidationCallback(EarnCoinFragment earnCoinFragment, String payPal) {
        this.fragment = earnCoinFragment;
        this.payPalAccount = payPal;
    }

    @Override
    public void onLoaded(ArrayList<String> channelIds) {
        // Even one candidate blocks redeeming, and the dialog's only button leads to
        // ValidateSubActivity.
        if (channelIds.size() > 0) {
            try {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(fragment.getActivity())
                                .setTitle(R.string.validateSub)
                                .setMessage(R.string.validateSubShould)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {
                                                Intent intent =
                                                        new Intent(fragment.getActivity(),
                                                                ValidateSubActivity.class);
                                                fragment.startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        });
                builder.create().show();
            } catch (Exception e) {
                // Exceptions while building or showing the dialog are printed, and no dialog
                // appears.
                e.printStackTrace();
            }
        } else {
            // Reached only with no candidates; the coin balance is read once and handed to
            // RedeemRequestListener with the PayPal account.
            FirebaseRefs.userCoinsRef().addListenerForSingleValueEvent(
                    new RedeemRequestListener(fragment, payPalAccount));
        }
    }

    @Override
    public void onError(DatabaseError error) {
        // A load error shows an alert. getString throws if the fragment is no longer attached, and
        // the catch absorbs that.
        try {
            AppUtils.showAlertDialog(fragment.getContext(), fragment.getString(R.string.validateSubError), fragment.getString(R.string.validateSub));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
