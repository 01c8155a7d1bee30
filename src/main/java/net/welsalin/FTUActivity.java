/*
 * Runs a five-page intro pager whose buttons and page dots all follow the shared currentPage
 * index. Next and Skip/Previous move the pager one page at a time. Button moves and swipes both
 * land in onPageSelected, which resyncs currentPage, the dot alphas and both button labels.
 * Leaving with Next on the last page or Skip on the first opens FirstLoginActivity, stores is_ftu
 * as false and finishes.
 */
package net.welsalin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.campaign.SlidePagerAdapter;
import app.data.Prefs;

public class FTUActivity extends AppCompatActivity {
    /**
     * Index of the shown page, 0 to 4. The buttons change it directly and onPageSelected
     * overwrites it with the pager's position, so both paths agree.
     */
    public int currentPage = 0;
    public ViewPager viewPager;

    public View firstIndicator;
    public View secondIndicator;
    public View thirdIndicator;
    public View fourthIndicator;
    public View fifthIndicator;

    public TextView nextButton;
    public TextView skipButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftu);
        viewPager = findViewById(R.id.view_pager_setup_wizard);
        firstIndicator = findViewById(R.id.sw_control_indicator1);
        secondIndicator = findViewById(R.id.sw_control_indicator2);
        thirdIndicator = findViewById(R.id.sw_control_indicator3);
        fourthIndicator = findViewById(R.id.sw_control_indicator4);
        fifthIndicator = findViewById(R.id.sw_control_indicator5);
        nextButton = findViewById(R.id.txt_ftu_next);
        skipButton = findViewById(R.id.txt_ftu_skip);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page (index 4), Next ends the intro. finish() drops this screen from
                // the back stack, so Back from the login screen does not return here.
                if (currentPage == 4) {
                    startActivity(new Intent(FTUActivity.this, FirstLoginActivity.class));
                    Prefs.putBoolean("is_ftu", false);
                    finish();
                } else {
                    // Otherwise step forward by one. setCurrentItem then fires onPageSelected,
                    // which updates the labels and dots.
                    currentPage = currentPage + 1;
                    viewPager.setCurrentItem(currentPage);
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button acts as Skip only on page 0; on any later page it is labelled
                // Previous and steps back one page.
                if (currentPage == 0) {
                    startActivity(new Intent(FTUActivity.this, FirstLoginActivity.class));
                    Prefs.putBoolean("is_ftu", false);
                    finish();
                } else {
                    currentPage = currentPage - 1;
                    viewPager.setCurrentItem(currentPage);
                }
            }
        });

        viewPager.setAdapter(new SlidePagerAdapter(this));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                updateIndicators(currentPage);
                // Page 0 labels the left button Skip and pages 1 to 4 label it Previous; page 4
                // shows Finish instead of Next, matching the click handlers.
                skipButton.setText(getString(position == 0 ? R.string.string_skip : R.string.string_previous));
                nextButton.setText(position == 4 ? getString(R.string.string_finish) : getString(R.string.string_next));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener is added after the adapter, so no selection event arrives for the first
        // page; this call lights the first dot at start-up.
        updateIndicators(currentPage);
    }

    /**
     * Dims all five dots to 25% opacity, then raises the one at position to full. A position
     * outside 0 to 4 leaves all of them dimmed.
     */
    public void updateIndicators(final int position) {
        firstIndicator.setAlpha(.25f);
        secondIndicator.setAlpha(.25f);
        thirdIndicator.setAlpha(.25f);
        fourthIndicator.setAlpha(.25f);
        fifthIndicator.setAlpha(.25f);
        switch (position) {
            case 0:
                firstIndicator.setAlpha(1f);
                break;
            case 1:
                secondIndicator.setAlpha(1f);
                break;
            case 2:
                thirdIndicator.setAlpha(1f);
                break;
            case 3:
                fourthIndicator.setAlpha(1f);
                break;
            case 4:
                fifthIndicator.setAlpha(1f);
                break;
        }
    }
}
