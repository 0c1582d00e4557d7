/*
 * Rebuilds the list on every resume from the folder collages are saved to, which depends on the
 * Android version, then shows either the grid or a warning text. Matching files are sorted by
 * last-modified time, decoded at reduced size and labelled with a date parsed from their names;
 * files that fail to open or decode are left out. A tap passes a FileProvider Uri, the path as
 * "savedImagePath" and the premium flag as "isInAppPurchased".
 */
package com.km.beforeaftercollages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.dexati.adclient.AdManager;
import com.km.beforeaftercollages.adapter.CollageListAdapter;
import com.km.beforeaftercollages.collage.CollageItem;
import com.km.beforeaftercollages.util.ImageSaveTask;
import com.km.inapppurchase.PremiumChecker;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Lists the collages ImageSaveTask saved, newest first. Tapping one opens ShareActivity with its file.
 */
public class GalleryActivity extends AppCompatActivity
{
    /**
     * Rebuilt on every onResume; the adapter and the click listener both index into it by grid
     * position.
     */
    private ArrayList<CollageItem> galleryItems;
    private GridView gridView;
    private CollageListAdapter adapter;

    public GalleryActivity()
    {
        galleryItems = new ArrayList<>();
    }

    private void loadGalleryItems()
    {
        // A fresh list per load keeps items from the previous resume from showing twice.
        galleryItems = new ArrayList<>();
        File collageFolder;

        // ImageSaveTask writes through MediaStore into DCIM/<app_name> of external storage from
        // Android 10 on, and into its own DCIM folder before.
        collageFolder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + File.separator + getString(R.string.app_name))
                : ImageSaveTask.getSaveDirectory();


        // Look for saved collages in the folder ImageSaveTask writes to
        if (collageFolder.exists())
        {
            File[] savedFiles = collageFolder.listFiles(new FilenameFilter()
            {
                public boolean accept(File dir, String name)
                {
                    // ImageSaveTask names them BeforeAfterCollages_<millis>.jpg.
                    return name.startsWith("BeforeAfterCollages_") && name.endsWith(".jpg");
                }
            });
            // A folder that can't be listed holds nothing to show.
            if (savedFiles == null)
            {
                savedFiles = new File[0];
            }
            // Comparing o2 with o1 reverses the order, so a file modified at time 200 sorts before
            // one modified at 100.
            Arrays.sort(savedFiles, new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    return Long.valueOf(((File) o2).lastModified())
                            .compareTo(Long.valueOf(((File) o1).lastModified()));
                }
            });

            // Decode each file at half size and label it with the date from its name
            for (int i = 0; i < savedFiles.length; i++)
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Each dimension is halved, so a 2000 x 1000 image decodes as 1000 x 500, a
                // quarter of the pixels.
                options.inSampleSize = 2;

                Bitmap bmp = null;
                try
                {
                    // A failure to open or decode leaves bmp null, and that file is dropped
                    // without notice.
                    InputStream in = this.getContentResolver().openInputStream(Uri.fromFile(savedFiles[i]));
                    bmp = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                }
                catch (Exception e)
                {
                }

                if (bmp != null)
                {
                    // A 12-hour clock with an AM/PM marker, formatted in the device's default
                    // locale.
                    SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd hh:mm aaa");

                    // The label comes from the milliseconds between "BeforeAfterCollages_" and the
                    // last dot. If parsing fails, the raw text is the label.
                    String dateStr = savedFiles[i].getName().substring(20, savedFiles[i].getName().lastIndexOf("."));
                    try
                    {
                        // The cut above skips the 20 characters of "BeforeAfterCollages_", so
                        // "BeforeAfterCollages_123.jpg" leaves "123" to parse as milliseconds.
                        dateStr = outputFormat.format(new Date(Long.parseLong(dateStr)));
                    }
                    catch (NumberFormatException e)
                    {
                    }

                    // The click handler later treats getSubtitle of this item as the file path.
                    galleryItems.add(new CollageItem(bmp, dateStr, savedFiles[i].getAbsolutePath()));
                }
            }
        }
    }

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
        setContentView(R.layout.layoutgrid);

        if (AdManager.isInterstitialReady(getApplication()))
        {
            AdManager.showInterstitial(this);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();


        // Loading here rather than in onCreate lets collages saved while this screen was away
        // appear on return.
        loadGalleryItems();
        gridView = ((GridView) findViewById(R.id.gridView));
        final TextView textView = ((TextView) findViewById(R.id.textWarn));
        // With no items the grid is hidden and the textWarn view is shown instead.
        if (galleryItems.size() > 0)
        {
            textView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            adapter = new CollageListAdapter(this, R.layout.row_grid, galleryItems);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView adapterView, View view, int position,
                                        long id)
                {
                    File file = new File(galleryItems.get(position).getSubtitle());
                    Intent intent = new Intent(GalleryActivity.this, ShareActivity.class);
                    // Uses the "<package>.FileProvider" authority, as CompositeGalleryScreen does.
                    intent.setData(FileProvider.getUriForFile(GalleryActivity.this, getPackageName() + ".FileProvider", file));
                    intent.putExtra("savedImagePath", galleryItems.get(position).getSubtitle());
                    intent.putExtra("isInAppPurchased", PremiumChecker.isPremium(GalleryActivity.this));
                    startActivity(intent);
                }
            });
        }
        else
        {
            gridView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
