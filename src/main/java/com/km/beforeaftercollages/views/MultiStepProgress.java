/*
 * Shows a three-bar progress panel with a step message inside a given container, replacing
 * whatever the container held. A banner ad can be loaded below the bars unless hideAds is set.
 * Callers drive it through updateProgress with a step from 1 to 3; reaching step 2 or 3 marks the
 * bar before it as full.
 */
package com.km.beforeaftercollages.views;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dexati.adclient.AdLoader;
import com.km.beforeaftercollages.R;

import java.util.ArrayList;

public class MultiStepProgress {
    private Activity activity;
    private LinearLayout container;
    private View layoutView;
    private ArrayList<ProgressBar> progressBars;
    private boolean hideAds;
    private FrameLayout adContainer;


    /**
     * Builds and attaches the panel immediately, so the container is cleared as soon as this
     * object is created.
     */
    public MultiStepProgress(Activity activity, LinearLayout container,  boolean hideAds){
        this.activity = activity;
        this.container = container;
        this.hideAds = hideAds;
        init();
    }


    private void init(){
        layoutView = activity.getLayoutInflater().inflate(R.layout.multi_step_layout, null);

        progressBars = new ArrayList<>();
        progressBars.add((ProgressBar)layoutView.findViewById(R.id.iv_progress_1));
        progressBars.add((ProgressBar)layoutView.findViewById(R.id.iv_progress_2));
        progressBars.add((ProgressBar)layoutView.findViewById(R.id.iv_progress_3));

        // Clearing first leaves the container holding only this panel, and makes it visible even
        // if it was hidden.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);

        adContainer = (FrameLayout) layoutView.findViewById(R.id.adViewBottom);

        if(!this.hideAds) {
            adContainer.setVisibility(View.VISIBLE);
            AdLoader.loadBanner(adContainer, activity);
        }
        else{
            adContainer.setVisibility(View.GONE);
        }

        container.addView(layoutView);
        resetProgress();
    }

    /**
     * Sets every bar to 0 and skips any bar the layout did not provide.
     */
    public void resetProgress(){
        if(this.progressBars!=null&& this.progressBars.size() > 0) {
            for (ProgressBar progressBar : progressBars) {
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
            }

        }
    }

    /**
     * Looks the message view up on each call and makes it visible, since it may start hidden.
     */
    public void showMessage(String msg){
        TextView processMsg = (TextView) layoutView.findViewById(R.id.tv_process_msg);
        processMsg.setVisibility(View.VISIBLE);
        processMsg.setText(msg);
    }

    /**
     * Bars are indexed by step-1, and step values other than 1, 2 or 3 do nothing. For example,
     * updateProgress(40, 3) sets the second bar to 100, the third to 40 and shows the message
     * formatted with 3 and 3. The first bar is left as it was.
     */
    public void updateProgress(int progress, int step){
        switch (step){
            case 1:
                progressBars.get(step-1).setProgress(progress);
                showMessage(String.format(activity.getString(R.string.lbl_analyzing_photo_step), 1, 3));
                break;
            case 2:
                // step-2 is 0 here, so this fills the first bar.
                progressBars.get(step-2).setProgress(100);
                progressBars.get(step-1).setProgress(progress);
                showMessage(String.format(activity.getString(R.string.lbl_analyzing_photo_step), 2, 3));
                break;
            case 3: {
                progressBars.get(step-2).setProgress(100);
                progressBars.get(step-1).setProgress(progress);
                showMessage(String.format(activity.getString(R.string.lbl_analyzing_photo_step), 3, 3));
            }
                break;
        }
    }
}
