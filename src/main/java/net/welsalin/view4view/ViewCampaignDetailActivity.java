/*
 * Shows one view campaign and its most recent view logs, both looked up by the path passed in the
 * intent. Two one-shot database reads each fill a field of the shared CampaignDetailAdapter and
 * then call notifyDataSetChanged, so the two results can arrive in either order.
 */
package net.welsalin.view4view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.FirebaseRefs;
import app.campaign2.CampaignDetailAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import net.welsalin.R;
import net.welsalin.model.LogView;
import net.welsalin.model.ViewCampaign;

public class ViewCampaignDetailActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public CampaignDetailAdapter adapter;
    public String campaignPath;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Used as the child key under both the campaigns ref and the logs ref.
        campaignPath = intent.getStringExtra("campaign_path_string_extra");
        setContentView(R.layout.activity_view_campaign_detail);
        backButton = findViewById(R.id.toolbar_back);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.campaign_detail_recycler_view);
        adapter = new CampaignDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        FirebaseRefs.viewCampaignsRef().child(campaignPath)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // If the campaign cannot be read, getValue returns null and the adapter is
                        // left unchanged.
                        ViewCampaign viewCampaign = dataSnapshot.getValue(ViewCampaign.class);
                        if (viewCampaign != null) {
                            adapter.campaign = viewCampaign;
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        // limitToLast(100) returns the last 100 children in key order. Inserting each one at index
        // 0 reverses them so the newest comes first: keys a, b, c become c, b, a.
        FirebaseRefs.viewLogsRef().child(campaignPath).limitToLast(100)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // When no logs exist, the adapter's list is not replaced.
                        if (dataSnapshot.exists()) {
                            ArrayList<LogView> logViews = new ArrayList<>();
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                LogView logView = postSnapshot.getValue(LogView.class);
                                logViews.add(0, logView);
                            }
                            adapter.logViews = logViews;
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError firebaseError) {
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up action behaves like the back button.
        onBackPressed();
        return true;
    }

}
