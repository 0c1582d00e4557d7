/*
 * Menu screen that opens one of three collage editors, each as a new activity with extras
 * describing the layout. The free-form option opens StickerActivityFreeCollage with an empty
 * "url", "iscut" false and "iscollage" true. The two grid options open StickerActivity with a text
 * drawable and an entry from Templates.gridTemplateIds. Non-premium users get a banner, and an
 * interstitial is shown on entry and on back whenever one is ready.
 */
package com.km.beforeaftercollages;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dexati.adclient.AdLoader;
import com.dexati.adclient.AdManager;
import com.km.beforeaftercollages.freecformcollage.StickerActivityFreeCollage;
import com.km.beforeaftercollages.grid.StickerActivity;
import com.km.beforeaftercollages.templates.Templates;
import com.km.inapppurchase.PremiumChecker;

public class CreateNewGridScreen extends AppCompatActivity
{

    @Override
    public void onBackPressed()
    {
        if (AdManager.isInterstitialReady(getApplication()))
        {
            AdManager.showInterstitial(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_grid_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (!PremiumChecker.isPremium(this))
        {
            FrameLayout adViewBottom = findViewById(R.id.adViewBottom);
            AdLoader.showBanner(this, adViewBottom);
        }

        if (AdManager.isInterstitialReady(getApplication()))
        {
            AdManager.showInterstitial(this);
        }
    }

    public void onFreeCollageGridClick(View view)
    {
        Intent baseIntent = new Intent();
        baseIntent.setClass(this, StickerActivityFreeCollage.class);
        baseIntent.putExtra("url", "");
        baseIntent.putExtra("iscut", false);
        baseIntent.putExtra("iscollage", true);
        startActivity(baseIntent);
    }

    /**
     * Home goes through onBackPressed, so it gets the same interstitial check before leaving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Side by side sends template entry 0 and top/bottom sends entry 1, each with its own
     * "frame_text" drawable.
     */
    public void onSideBySideGridClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(this, StickerActivity.class);
        intent.putExtra("frame_text", R.drawable.two_collages_0001_text);
        intent.putExtra("frame", Templates.gridTemplateIds[0]);
        startActivity(intent);
    }

    public void onTopBottomGridClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(this, StickerActivity.class);
        intent.putExtra("frame_text", R.drawable.two_collages_0004_text);
        intent.putExtra("frame", Templates.gridTemplateIds[1]);
        startActivity(intent);
    }
}
