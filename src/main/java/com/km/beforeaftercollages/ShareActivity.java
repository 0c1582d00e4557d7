package com.km.beforeaftercollages;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dexati.adclient.AdLoader;
import com.km.inapppurchase.PremiumChecker;

/**
 * Shows a saved collage (the intent's data Uri) and shares that Uri as image/* through the share
 * button. The banner container is filled unless the user has purchased: the caller may say so
 * ("isInAppPurchased"), else PremiumChecker tells; the editors and GalleryActivity also pass
 * "savedImagePath".
 */
public class ShareActivity extends AppCompatActivity {

    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        imageUri = getIntent().getData();
        ImageView imageView = (ImageView) findViewById(R.id.share_image);
        imageView.setImageURI(imageUri);

        Button shareButton = (Button) findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });

        FrameLayout adContainer = (FrameLayout) findViewById(R.id.share_ad_container);
        if (getIntent().getBooleanExtra("isInAppPurchased", PremiumChecker.isPremium(this))) {
            adContainer.setVisibility(View.GONE);
        } else {
            AdLoader.loadBanner(adContainer, this);
        }
    }

    private void shareImage() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.share_via)));
    }
}
