/*
 * Shows the earn-coins screen, where every option button goes through one onClick. That handler
 * checks the network, then opens another activity, shows a dialog or starts the redeem check.
 * onCreateView subscribes to the user's referredBy node, which hides the referral-redeem option
 * once a referrer is stored. It also subscribes to the app-wide premium flag, which hides the
 * banner ad or loads it. Both subscriptions are dropped in onDestroyView, while the banner is
 * destroyed in onDestroy or when a new view replaces it. Redeeming continues in
 * SubValidationCallback, and reward videos are rate-limited through a timestamp kept in Prefs.
 */
package app.campaign;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.net.URL;
import java.util.Date;

import app.data.AppUtils;
import app.data.FirebaseRefs;
import app.data.Prefs;
import app.data.UrlExpander;
import app.bribevia.create.UnsubCandidates;
import net.welsalin.BuyCreditActivity;
import net.welsalin.InviteFriendActivity;
import net.welsalin.PagePromotionApplication;
import net.welsalin.ProfileActivity;
import net.welsalin.R;
import net.welsalin.RewardVideoAdsActivity;
import net.welsalin.ValidateSubActivity;

/**
 * Fragment with the ways to earn or buy coins
 */
public class EarnCoinFragment extends Fragment implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Minimum gap in seconds between two reward-video starts, compared against the time stored
     * under coin_time_last.
     */
    private static final long MIN_SEC_INTERVAL = 150;
    public LinearLayout adContainer;
    public AdView adView;
    public EarnCoinInteractionListener listener;
    public RelativeLayout redeemLayout;
    // The referredBy and premium listeners are added with the view and removed in onDestroyView.
    private DatabaseReference referredByRef;
    private ValueEventListener referredByListener;
    private PagePromotionApplication.PremiumListener premiumListener;

    public EarnCoinFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_earn_coin, container, false);
        fragmentView.findViewById(R.id.invite_user).setOnClickListener(this);
        fragmentView.findViewById(R.id.watchVideo).setOnClickListener(this);
        fragmentView.findViewById(R.id.buyCredits).setOnClickListener(this);
        redeemLayout = fragmentView.findViewById(R.id.invite_user_redeem);
        redeemLayout.setOnClickListener(this);
        // The listener fires once with the current value and again on every change. Setting
        // referredBy from the referral dialog below therefore hides the redeem option at once.
        referredByRef = FirebaseRefs.currentUserRef().child("referredBy");
        referredByListener = referredByRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Any stored referrer hides the option, whatever its value; only an absent
                        // node shows it.
                        if (dataSnapshot.exists()) {

                            redeemLayout.setVisibility(View.GONE);
                        } else {

                            redeemLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // A cancelled read leaves the redeem option as it was.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
        fragmentView.findViewById(R.id.buyMessages).setOnClickListener(this);
        fragmentView.findViewById(R.id.buyVIP).setOnClickListener(this);
        fragmentView.findViewById(R.id.validateSub).setOnClickListener(this);
        fragmentView.findViewById(R.id.redeem).setOnClickListener(this);



        // A view made again replaces the banner of the view before it, which is released first.
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(getActivity(), getString(R.string.fb_an_earnBanner), AdSize.BANNER_HEIGHT_50);
        adContainer = fragmentView.findViewById(R.id.adViewCoin);
        adContainer.addView(adView);
        // The premium state is read once here for the first banner, and later changes arrive
        // through premiumListener. INVISIBLE keeps the container's space in the layout, unlike
        // GONE.
        if (PagePromotionApplication.premium) {
            adContainer.setVisibility(View.INVISIBLE);
        } else {
            adView.loadAd();
        }
        premiumListener = new PagePromotionApplication.PremiumListener() {
            @Override
            public void onPremiumChanged(boolean isPremium) {
                // Leaving premium makes the container visible again and requests a new ad into the
                // same AdView.
                if (isPremium) {
                    adContainer.setVisibility(View.INVISIBLE);
                } else {
                    adContainer.setVisibility(View.VISIBLE);
                    adView.loadAd();
                }
            }
        };
        // Registered on the application object and paired with the removal in onDestroyView.
        PagePromotionApplication.addListener(premiumListener);
        return fragmentView;
    }

    @Override
    public void onClick(View v) {
        // The click animation plays on every tap, even offline or when the tap only ends in a
        // toast.
        Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.click_anim);
        v.startAnimation(animation);
        // Every option needs the network. Offline, only the no-internet alert is shown.
        if (AppUtils.isNetworkConnected(getActivity().getApplicationContext())) {
            // Cases that break leave a ready intent for the startActivity after the switch. Cases
            // that return handle everything themselves, so a null intent is never started.
            Intent intent = null;
            switch (v.getId()) {
                case R.id.watchVideo:
                    long now = new Date().getTime();
                    long last = Prefs.getLong("coin_time_last", 0);
                    // Worked example: a last start 100 s ago gives secDifference 100, which is not
                    // above 150, so the toast asks the user to wait 50 more seconds. With no
                    // stored time the default 0 makes the gap huge, and the video is allowed. A
                    // gap of exactly 150 s is still blocked, because the test is strict.
                    long secDifference = (now - last) / 1000;
                    boolean canShow = secDifference > MIN_SEC_INTERVAL;
                    if (!canShow) {
                        long sec = MIN_SEC_INTERVAL - secDifference;
                        String waitMsg = getString(R.string.txt_wait) + " " + sec + " " + getString(R.string.txt_wait2);
                        Toast.makeText(getContext(), waitMsg, Toast.LENGTH_SHORT).show();
                    }
                    if (canShow) {
                        intent = new Intent(getActivity().getApplicationContext(), RewardVideoAdsActivity.class);
                        startActivity(intent);
                        // Stored after the activity is started, so the wait counts from the start,
                        // whether or not the ad is watched to the end.
                        Prefs.putLong("coin_time_last", new Date().getTime());
                    }
                    return;
                case R.id.buyVIP:
                    intent = new Intent(getActivity().getApplicationContext(), BuyCreditActivity.class);
                    // Same target as buyCredits, told apart only by this boolean extra.
                    // buyMessages uses message_account_boolean_extra in the same way.
                    intent.putExtra("vip_account_boolean_extra", true);
                    break;
                case R.id.validateSub:
                    // Validation opens only after the user accepts the warning; cancel just closes
                    // the dialog.
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.warning))
                                    .setMessage(getString(R.string.sub_validate_warning))
                                    .setPositiveButton(getString(R.string.accept),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int whichButton) {
                                                    Intent intent = new Intent(getActivity().getApplicationContext(),
                                                            ValidateSubActivity.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                }
                                            });
                    builder.setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                    return;
                case R.id.buyCredits:
                    intent = new Intent(getActivity().getApplicationContext(), BuyCreditActivity.class);
                    break;
                case R.id.buyMessages:
                    intent = new Intent(getActivity().getApplicationContext(), BuyCreditActivity.class);
                    intent.putExtra("message_account_boolean_extra", true);
                    break;
                case R.id.invite_user:
                    intent = new Intent(getActivity().getApplicationContext(), InviteFriendActivity.class);
                    break;
                case R.id.invite_user_redeem:
                    // Built on each click, so the dialog always starts with an empty field.
                    final EditText input = new EditText(getActivity());
                    input.setHint(getString(R.string.referralTextInput));

                    new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.referralTitle))
                            .setMessage(getString(R.string.referralText))
                            .setView(input)
                            .setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String url = input.getText().toString();

                                    // An empty entry skips straight to the error toast below.
                                    if (url != null && !url.isEmpty()) {
                                        try {
                                            String link = input.getText().toString();
                                            UrlExpander expander = new UrlExpander();
                                            String invitedby = null;
                                            try {
                                                // Expects a short link that expands to a URL whose
                                                // url query parameter holds a second URL carrying
                                                // invitedby. Any failure along this chain, such as a
                                                // malformed link, a missing parameter or a failed
                                                // expansion, is swallowed and leaves invitedby null.
                                                String expanded = expander.expandUrl(new URL(link)).toString();
                                                String target = Uri.parse(expanded).getQueryParameter("url");
                                                invitedby = Uri.parse(target).getQueryParameter("invitedby");
                                            } catch (Exception e){}
                                            System.out.println(invitedby);
                                            // A link without an inviter falls through to the error toast.
                                            if (invitedby != null) {
                                                // The comparison ignores case, so the user's own key
                                                // in any casing is refused with the referralSame
                                                // toast.
                                                if (FirebaseRefs.currentUserRef().getKey().equalsIgnoreCase(invitedby)) {
                                                    Toast.makeText(getActivity(),
                                                            getString(R.string.referralSame), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // Writing referredBy triggers the listener from
                                                    // onCreateView, which then hides the redeem option.
                                                    FirebaseRefs.currentUserRef().child("referredBy").setValue(invitedby);
                                                    AppUtils.showViewSuccessToast(getActivity(), 1000L);
                                                }
                                                // Both outcomes that have an inviter close the
                                                // dialog and return before the error toast.
                                                dialog.dismiss();
                                                return;
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                    Toast.makeText(getActivity(),
                                            getString(R.string.referralError), Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                    return;
                case R.id.redeem:
                    try {
                        // Any exception in this branch is printed, and the tap does nothing more.
                        String payPal = PagePromotionApplication.profile.getPayPalAccount();
                        // Without a PayPal account the user is sent to ProfileActivity with
                        // redeem_extra set, instead of redeeming.
                        if (payPal == null || payPal.isEmpty()) {
                            new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.warning))
                                    .setMessage(getString(R.string.please_specify_payPal))
                                    .setPositiveButton(getString(R.string.accept),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int whichButton) {
                                                    Intent intent = new Intent(getActivity(),
                                                            ProfileActivity.class);
                                                    intent.putExtra("redeem_extra", true);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                }
                                            }).setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        } else {
                            // With an account, candidates are loaded. SubValidationCallback then
                            // either asks for subscription validation or reads the coin balance
                            // for the redeem request.
                            UnsubCandidates candidates =
                                    new UnsubCandidates(new SubValidationCallback(this, payPal));
                            candidates.loadCandidates();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                // Ids with no case here leave the tap without effect.
                default:
                    return;
            }
            startActivity(intent);
        } else {
            AppUtils.showAlertDialog(getActivity(),
                    getString(R.string.no_internet), getString(R.string.no_internet_detail));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement EarnCoinInteractionListener, or attaching fails with a
        // RuntimeException.
        if (context instanceof EarnCoinInteractionListener) {
            listener = (EarnCoinInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public void onDestroy() {
        // Final release of the banner when the fragment itself goes away.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Both subscriptions made in onCreateView are removed before super, so neither callback
        // reaches views that are gone. The premium listener is taken out of the application's
        // listener list directly.
        referredByRef.removeEventListener(referredByListener);
        PagePromotionApplication.listeners.remove(premiumListener);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public interface EarnCoinInteractionListener {
    }
}
