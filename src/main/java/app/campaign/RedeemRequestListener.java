/*
 * Reads the user's coin balance once and files a redeem request if the balance meets the minimum
 * from remote config. The request is written under redeemRequest/<uid> with the balance, the
 * payout account and a server timestamp. An email with the same details is prepared through
 * AppUtils.sendFeedbackEmail to an address taken from remote config. A lower balance shows a toast
 * instead, and a missing snapshot does nothing.
 */
package app.campaign;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import net.welsalin.R;
import app.data.AppUtils;

public class RedeemRequestListener implements ValueEventListener {
    public final EarnCoinFragment fragment;
    public final String paypalAccount;

    public RedeemRequestListener(EarnCoinFragment fragment, String paypalAccount) {
        this.fragment = fragment;
        this.paypalAccount = paypalAccount;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        if (snapshot.exists()) {
            try {
                // The cast expects the stored value to be a whole number, which is read back as a
                // Long. Any other type throws, the exception is caught below, and no request is
                // made.
                long value = (long) snapshot.getValue();
                long minCoin = FirebaseRemoteConfig.getInstance().getLong("welsalin_redeem_min");
                // For example, a balance of 500 with a minimum of 1000 shows the toast, while a
                // balance of 1000 or more files the request.
                if (value >= minCoin) {
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    String email = FirebaseRemoteConfig.getInstance().getString("welsalin_redeem_email");

                    String subject = "WelsaLin Redeem for :" + user.getUid();
                    String body = "Please redeem my points : " + value +
                            "\nfor my email :" + user.getEmail() +
                            "\nto my paypal account : " + paypalAccount +
                            "\nNote : My account Id:" + user.getUid() +
                            "\nThanks " + user.getDisplayName();

                    Map<String, Object> data = new HashMap<>();
                    data.put("email", user.getEmail());
                    data.put("paypal", paypalAccount);
                    // ServerValue.TIMESTAMP is a placeholder that the database replaces with its
                    // own time on write, rather than the device clock.
                    data.put("timestamp", ServerValue.TIMESTAMP);
                    data.put("coin", value);
                    data.put("ownId", user.getUid());
                    data.put("name", user.getDisplayName());

                    // setValue replaces the whole node, so a newer request from the same user
                    // overwrites the earlier one instead of adding another.
                    FirebaseDatabase.getInstance().getReference().child("redeemRequest/" + user.getUid()).setValue(data);

                    AppUtils.sendFeedbackEmail(fragment.getContext(), email, subject, body);

                } else {
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.not_enough_coin_redeem), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }
}
