/*
 * Lists the templates of the category passed in the launching intent as a two-column grid and
 * opens StickerActivityPath for the template the user taps. An ad is shown if one is ready, both
 * when the screen opens and when the user leaves it by back or by the toolbar's up arrow.
 */
package com.km.beforeaftercollages;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dexati.adclient.AdClient;
import com.km.beforeaftercollages.adapter.SeeAllAdapter;
import com.km.beforeaftercollages.collage2.Template;
import com.km.beforeaftercollages.collage2.TemplateCategory;
import com.km.beforeaftercollages.path.StickerActivityPath;

public class StyleChooserActivity extends AppCompatActivity implements SeeAllAdapter.OnSeeAllSelectedListener {

    private SeeAllAdapter adapter;
    private RecyclerView recyclerView;
    private TemplateCategory category;

    @Override
    public void onSeeAllSelected(Template template, TemplateCategory category) {
        // Forwards the category read in onCreate, not the callback's category argument, together
        // with the chosen template.
        Intent i = new Intent();
        i.setClass(this, StickerActivityPath.class);
        i.putExtra("category", this.category);
        i.putExtra("templates", template);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {

        // The ad is started before super.onBackPressed, so it launches as this screen finishes.
        if (AdClient.isAdReady(this.getApplication()))
            AdClient.showAd(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_chooser);

        recyclerView = (RecyclerView) findViewById(R.id.gridView_frames);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // category stays null when the intent carries no extras, and the adapter is built with
            // that null.
            category = (TemplateCategory) getIntent().getExtras().getSerializable("category");
        }

        adapter = new SeeAllAdapter(this, this, category,true);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        ((GridLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        if (AdClient.isAdReady(this.getApplication()))
            AdClient.showAd(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Up is routed through onBackPressed, so it also shows a ready ad before leaving.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
