/*
 * Shows one campaign's details together with its 100 most recent log entries. The campaign path
 * passed in the launching intent keys two one-time reads, one under the campaigns node and one
 * under the logs node. Each result is stored on the shared adapter, which is then refreshed. The
 * two reads finish in either order, so either adapter field may be set first.
 */
package net.welsalin.sub4sub;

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
import app.bribevia.create.SubCampaignDetailAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import net.welsalin.R;
import net.welsalin.model.LogSub;
import net.welsalin.model.BribeVia;

public class BribeViaDetailActivity extends AppCompatActivity {

    public String campaignPath;
    public ImageView toolbarBack;
    public SubCampaignDetailAdapter adapter;
    public RecyclerView campaignRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        // The caller must supply this extra, because both reads below use it as the child key.
        campaignPath = i.getStringExtra("campaign_path_string_extra");

        setContentView(R.layout.activity_sub_campaign_detail);
        toolbarBack = findViewById(R.id.toolbar_back);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        campaignRecyclerView = findViewById(R.id.campaign_detail_recycler_view);
        // The adapter receives both the application context and this activity.
        adapter = new SubCampaignDetailAdapter(getApplicationContext(), this);
        campaignRecyclerView.setAdapter(adapter);
        campaignRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This is a single read with no live updates. If the node is absent, getValue returns null
        // and the adapter keeps its earlier campaign. onCancelled is empty, so a failed read
        // leaves the screen unchanged.
        FirebaseRefs.subCampaignsRef()
                .child(campaignPath)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        BribeVia campaign = dataSnapshot.getValue(BribeVia.class);
                        if (campaign != null) {
                            adapter.bribeVia = campaign;
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });

        FirebaseRefs.subLogsRef()
                .child(campaignPath)
                .limitToLast(100)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // When no logs exist, the adapter's subLogs is left untouched rather than
                        // set to an empty list.
                        if (dataSnapshot.exists()) {
                            ArrayList<LogSub> logs = new ArrayList<>();
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                LogSub log = snapshot.getValue(LogSub.class);
                                // Inserting at index 0 reverses the key order so the last key
                                // comes first. For example, children a, b, c become the list c, b,
                                // a.
                                logs.add(0, log);
                            }
                            adapter.subLogs = logs;
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Up navigation in the action bar behaves exactly like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
