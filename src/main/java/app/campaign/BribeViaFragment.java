/*
 * Shows the current user's campaigns in a reversed RecyclerView and lets the user start a new
 * campaign from the floating button. onCreateView builds the progress dialog, the account-choice
 * dialog and a banner ad, and registers a premium listener. It then attaches a
 * CampaignDataListener to the user's campaigns reference; that listener rebuilds campaignAdapter
 * on each change and later sets ready. The button acts only once ready is true, checks the
 * campaign count against a limit, then loads candidates and either leads to ValidateSubActivity or
 * opens the account-choice dialog. onDestroyView removes both listeners and onDestroy destroys the
 * ad.
 */
package app.campaign;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import app.bribevia.create.CampaignLoadCallback;
import app.bribevia.create.UnsubCandidates;
import app.data.AppUtils;
import app.data.FirebaseRefs;
import net.welsalin.PagePromotionApplication;
import net.welsalin.R;
import net.welsalin.ValidateSubActivity;

public class BribeViaFragment extends Fragment {

    /**
     * CampaignDataListener sets this to true 500 ms after a snapshot has been turned into a list.
     * Until then the add button only shows a wait toast.
     */
    public boolean ready = false;
    public RecyclerView recyclerView;
    public AdView adView;
    public LinearLayout adContainer;
    /**
     * Replaced by a new adapter on every data change delivered to CampaignDataListener. It is null
     * until the first snapshot arrives, which is why the limit check tests for null.
     */
    public CampaignAdapter campaignAdapter;
    public ProgressDialog progressDialog;
    public RelativeLayout noCampaignLayout;
    /**
     * Created empty in onCreateView before the database listener is attached. CampaignDataListener
     * clears it and refills it as campaign rows bind.
     */
    public ArrayList<String> channelIds;
    /**
     * Built once per view from dialog_chose_account_layout and reused each time the add flow
     * reaches the branch where no channel IDs came back.
     */
    public Dialog dialog;
    /**
     * Holds the instance returned by addValueEventListener, so that onDestroyView can remove that
     * same listener.
     */
    public ValueEventListener campaignListener;
    /**
     * Kept so that onDestroyView can take this exact listener out of
     * PagePromotionApplication.listeners.
     */
    public PagePromotionApplication.PremiumListener premiumListener;

    public OnFragmentInteractionListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sub_campaign, container, false);
        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before the first snapshot is handled, or during the 500 ms delay after it,
                // only shows a toast.
                if (!ready) {
                    Toast.makeText(getActivity(), getString(R.string.please_wait_loading_campaign), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: a non-premium user with 5 campaigns reaches the limit and sees the
                // limitation dialog with 5 formatted into its text, while a premium user can have
                // up to 10.
                int limit = 5;
                if (PagePromotionApplication.premium) {
                    limit = 10;
                }
                // If the adapter is still null, the count check is skipped and the add flow goes
                // ahead.
                if (campaignAdapter != null && campaignAdapter.getItemCount() >= limit) {
                    try {
                        AppUtils.showAlertDialog(getContext(), getString(R.string.campaign_limitation), String.format(getString(R.string.campaign_limitation_details), limit));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // The progress dialog stays up until UnsubCandidates answers through
                        // onLoaded or onError, and both of those dismiss it.
                        progressDialog.show();
                        UnsubCandidates unsubCandidates = new UnsubCandidates(new CampaignLoadCallback() {
                            @Override
                            public void onLoaded(ArrayList<String> channelIds) {
                                progressDialog.dismiss();
                                // When any channel IDs come back, the user is asked to open
                                // ValidateSubActivity and the account-choice dialog is not shown.
                                // Only an empty list leads to that dialog.
                                if (channelIds.size() > 0) {
                                    try {
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle(R.string.validateSub)
                                                .setMessage(R.string.validateSubShould)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent validateSubIntent = new Intent(getActivity(), ValidateSubActivity.class);
                                                        startActivity(validateSubIntent);
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create().show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    // Copies the dialog window's current attributes so that only
                                    // the width and height change. The copy is set on the window
                                    // right after show().
                                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                                    dialog.show();
                                    dialog.getWindow().setAttributes(layoutParams);

                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                                    RadioButton rb1 = dialog.findViewById(R.id.rb1);
                                    RadioButton rb2 = dialog.findViewById(R.id.rb2);
                                    RadioButton rb3 = dialog.findViewById(R.id.rb3);

                                    // Each time the dialog opens, the second option is
                                    // preselected, whatever was chosen the last time.
                                    rb1.setChecked(false);
                                    rb2.setChecked(true);
                                    rb3.setChecked(false);

                                    // Fresh listeners are attached each time the dialog opens;
                                    // setOnClickListener replaces the previous one, so handlers do
                                    // not pile up.
                                    Button btnCancel = dialog.findViewById(R.id.btnCancel);
                                    btnCancel.setOnClickListener(new CloseDialogClickListener(BribeViaFragment.this));

                                    Button btnOK = dialog.findViewById(R.id.btnOK);
                                    btnOK.setOnClickListener(new MessageTypeClickListener(BribeViaFragment.this, rb3, rb1));

                                    // Each radio handler receives the other two buttons first and
                                    // its own button last.
                                    rb1.setOnClickListener(new RadioSelectFirstListener(BribeViaFragment.this, rb2, rb3, rb1));

                                    rb2.setOnClickListener(new RadioSelectSecondListener(BribeViaFragment.this, rb1, rb3, rb2));

                                    rb3.setOnClickListener(new RadioSelectThirdListener(BribeViaFragment.this, rb1, rb2, rb3));
                                }
                            }

                            @Override
                            public void onError(DatabaseError databaseError) {
                                progressDialog.dismiss();
                                try {
                                    AppUtils.showAlertDialog(getContext(), getString(R.string.validateSubError), getString(R.string.validateSub));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        unsubCandidates.loadCandidates();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        recyclerView = view.findViewById(R.id.my_recycler_view);

        // A new progress dialog is made for each view. It is shown near the end of this method and
        // dismissed by CampaignDataListener.
        progressDialog = new ProgressDialog(getContext());

        noCampaignLayout = view.findViewById(R.id.no_campaign_layout);

        dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_chose_account_layout);

        // The banner is always added to its container. For premium users the container is only
        // hidden and no ad is requested; the premium listener below requests one if premium is
        // later lost.
        adView = new AdView(this.getActivity(), getString(R.string.fb_an_createBanner), AdSize.BANNER_HEIGHT_50);
        adContainer = view.findViewById(R.id.adViewSubCamp);

        // Add the ad view to its container
        adContainer.addView(adView);

        if (PagePromotionApplication.premium) {
            adContainer.setVisibility(View.INVISIBLE);
        } else {
            // Request an ad
            adView.loadAd();
        }
        // Handles premium changes while the view exists: becoming premium hides the ads, losing
        // premium shows them again and requests a new ad.
        PagePromotionApplication.addListener(premiumListener = new PagePromotionApplication.PremiumListener() {
            @Override
            public void onPremiumChanged(boolean active) {
                if (active) {
                    adContainer.setVisibility(View.INVISIBLE);
                } else {
                    adContainer.setVisibility(View.VISIBLE);
                    adView.loadAd();
                }
            }
        });

        channelIds = new ArrayList<>();

        // Shown before the database listener is attached so that it covers the wait for the first
        // snapshot. onDataChange or onCancelled dismisses it.
        progressDialog.show();

        // addValueEventListener keeps listening until onDestroyView, so every change to the user's
        // campaigns rebuilds the adapter.
        campaignListener = FirebaseRefs.currentUserCampaignsRef().addValueEventListener(new CampaignDataListener(this));

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // With reverse layout the adapter's last item is drawn first, so campaigns appear in
        // reverse of their snapshot order.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        // recyclerView was assigned in onCreateView, which runs before onActivityCreated, so it is
        // already set here.
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; attaching to any other context
        // fails with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Has no methods; its only use is the type check in onAttach.
     */
    public interface OnFragmentInteractionListener {

    }

    @Override
    public void onDestroyView() {
        // Removing both listeners stops database changes and premium changes from reaching views
        // of a destroyed layout. removeEventListener needs the same instance that
        // addValueEventListener returned.
        FirebaseRefs.currentUserCampaignsRef().removeEventListener(campaignListener);
        PagePromotionApplication.listeners.remove(premiumListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // adView is created in onCreateView, so it is still null if the fragment is destroyed
        // before any view was made.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


}
