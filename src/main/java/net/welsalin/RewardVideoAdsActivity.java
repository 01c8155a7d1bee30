/*
 * Drives a rewarded video from the Facebook ads SDK through its listener callbacks. Loading starts
 * in onCreate, onAdLoaded shows the video, completion sets the result, and closing or an error
 * finishes the screen. Without completion the result stays at the default RESULT_CANCELED.
 */
package net.welsalin;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * Loads a rewarded video and shows it as soon as it is loaded. The result is RESULT_OK once the
 * video was watched to the end; the screen closes with the video or when it fails to load.
 */
public class RewardVideoAdsActivity extends AppCompatActivity implements RewardedVideoAdListener {

    public RewardedVideoAd rewardedVideoAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video_ads);
        // The placement id comes from the fb_an_rewardVideo string resource.
        rewardedVideoAd = new RewardedVideoAd(this, getString(R.string.fb_an_rewardVideo));
        rewardedVideoAd.setAdListener(this);
        rewardedVideoAd.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        rewardedVideoAd.show();
    }

    @Override
    public void onRewardedVideoCompleted() {
        setResult(Activity.RESULT_OK);
    }

    @Override
    public void onRewardedVideoClosed() {
        finish();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // A load or play error closes the screen without setting a result.
        finish();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onDestroy() {
        // destroy releases the ad before the activity goes away.
        rewardedVideoAd.destroy();
        super.onDestroy();
    }
}
