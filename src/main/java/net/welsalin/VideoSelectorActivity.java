/*
 * Lets the user pick a video by pasting a link or tapping a recently used one, then opens a
 * campaign screen for that video id. Recent ids are kept in Prefs as one '~'-joined string, newest
 * first. mVideoListString holds that string, recentVideoIds holds its split form, and the adapter
 * shares that array, so add and clear update all three together. A boolean extra chooses which of
 * two screens is launched, and an OK result from that screen (request 100) closes this one with OK
 * too.
 */
package net.welsalin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.campaign.VideoListAdapter;
import app.data.AppUtils;
import app.data.Prefs;

import java.util.ArrayList;

import net.welsalin.sub4sub.CreateBribeViaActivity;
import net.welsalin.view4view.VideoCreateCampaignActivity;

public class VideoSelectorActivity extends AppCompatActivity {
	public EditText				urlEditText;
	public Button					addButton, clearHistoryButton;
	public GridView				recentVideoGrid;
	public String					recentVideoIds[];
	public VideoListAdapter		recentVideoAdapter;
	/**
	 * Read from the launching intent and true when absent. True opens CreateBribeViaActivity and
	 * forwards runningCampaignPaths; false opens VideoCreateCampaignActivity without them.
	 */
	public boolean					createBribeVia = true;
	/**
	 * Null when the launching intent has no such extra, in which case it is not forwarded.
	 */
	public ArrayList<String> runningCampaignPaths;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both launch paths use request code 100, so an OK from either follow-up screen is passed
		// back and this picker closes; any other result leaves it open.
		if(requestCode == 100 && resultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		runningCampaignPaths = intent.getStringArrayListExtra(
				"running_campaign_path_string_extra");
		createBribeVia = intent.getBooleanExtra("is_create_sub_campaign_extra", true);

		setContentView(R.layout.activity_video_selector);
		urlEditText = findViewById(R.id.edittext_youtube_url);
		addButton = findViewById(R.id.btn_add);
		clearHistoryButton = findViewById(R.id.btn_clear_history);
		recentVideoGrid = findViewById(R.id.gridview_recent_video);

		// Recent video ids are stored as a single '~'-separated string
		mVideoListString = Prefs.getString("recent_video_list", "");

		Log.d("WelsaLin", "mVideoListString: " + mVideoListString );

		// An empty history becomes null instead of being split, because "".split("~") yields one
		// empty element that would show as a blank entry.
		if (mVideoListString.equals(""))
		{
			recentVideoIds = null;
			clearHistoryButton.setVisibility(View.GONE);
		}
		else
		{
			clearHistoryButton.setVisibility(View.VISIBLE);
			recentVideoIds = mVideoListString.split("~");
		}
		
		recentVideoAdapter = new VideoListAdapter(getApplicationContext(), recentVideoIds);
		recentVideoGrid.setAdapter(recentVideoAdapter);
		
		recentVideoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Keeps the tapped position inside the id array the adapter was last given.
				if (position < recentVideoIds.length)
				{
					if(createBribeVia) {
						Intent intent = new Intent(VideoSelectorActivity.this, CreateBribeViaActivity.class);
						intent.putExtra("videoid", recentVideoIds[position]);
						intent.putExtra("need_show_progress",false);
						if (runningCampaignPaths != null)
							intent.putStringArrayListExtra(
									"running_campaign_path_string_extra", runningCampaignPaths);
						startActivityForResult(intent, 100);
					}
					else {
						Intent intent = new Intent(VideoSelectorActivity.this, VideoCreateCampaignActivity.class);
						intent.putExtra("videoid", recentVideoIds[position]);
						intent.putExtra("need_show_progress",false);
						startActivityForResult(intent, 100);
					}
				}
			}
		});
		
		new ProgressDialog(this);
		
		addButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				try
				{
					// Line breaks are stripped before parsing. A null result and a thrown
					// exception both end with the same toast and no launch.
					selectedVideoId = AppUtils.extractVideoId(urlEditText.getText().toString().replace("\n", ""));
					
					if (selectedVideoId == null)
					{
						Toast.makeText(getApplicationContext(), "Wrong link", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				catch (Exception ex)
				{
					Toast.makeText(getApplicationContext(), "Wrong link", Toast.LENGTH_SHORT).show();
					ex.printStackTrace();
					return;
				}
				
				// An id already in the history is neither added again nor moved to the front.
				boolean needUpdateVideoCache = true;
				
				if (recentVideoIds != null)
				{
					for (int i = 0; i < recentVideoIds.length; i++)
					{
						if (recentVideoIds[i].equals(selectedVideoId))
						{
							needUpdateVideoCache = false;
							break;
						}
					}
				}
				
				if (needUpdateVideoCache)
				{
					// New ids are prepended, so the list stays newest first: with "b~a" stored,
					// adding c gives "c~b~a". Nothing here limits the list's length.
					if (mVideoListString.equals(""))
						mVideoListString = selectedVideoId;
					else
						mVideoListString = selectedVideoId + "~" + mVideoListString;
					Prefs.putString("recent_video_list", mVideoListString);
					// The stored string, the array and the adapter's array are updated together,
					// so the grid and the next duplicate check match what Prefs holds.
					recentVideoIds = mVideoListString.split("~");
					recentVideoAdapter.videoIds = recentVideoIds;
					recentVideoAdapter.notifyDataSetChanged();
					clearHistoryButton.setVisibility(View.VISIBLE);
				}
				
				if(createBribeVia) {
					Intent intent = new Intent(VideoSelectorActivity.this, CreateBribeViaActivity.class);
					intent.putExtra("videoid", selectedVideoId);
					intent.putExtra("need_show_progress",false);
					if (runningCampaignPaths != null)
						intent.putStringArrayListExtra(
								"running_campaign_path_string_extra", runningCampaignPaths);
					startActivityForResult(intent, 100);
				}
				else {
					Intent intent = new Intent(VideoSelectorActivity.this, VideoCreateCampaignActivity.class);
					intent.putExtra("videoid", selectedVideoId);
					intent.putExtra("need_show_progress",false);
					startActivityForResult(intent, 100);
				}
			}
			
		});
		
		clearHistoryButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Stores the empty string, which is the value onCreate checks for to treat the
				// history as empty.
				Prefs.putString("recent_video_list", "");
				mVideoListString = "";
				recentVideoIds = null;
				recentVideoAdapter.videoIds = null;
				recentVideoAdapter.notifyDataSetChanged();
				clearHistoryButton.setVisibility(View.GONE);
			}
			
		});
	}
	
	/**
	 * mVideoListString is set in onCreate before any click handler can run; selectedVideoId keeps
	 * the last id parsed from the text box.
	 */
	public String					selectedVideoId = "", mVideoListString;
}
