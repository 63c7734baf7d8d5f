/*
 * Home screen with a banner ad and four tappable tiles. onCreate finds the banner container first,
 * since loadBannerAd adds the banner into it. It then attaches click handlers to the four tiles:
 * the card list, the store rating page, EntryActivity and an app share chooser.
 */
package com.example.samplestickerapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cumplestickerswastickersapps.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainLayout extends AppCompatActivity {

    AdView bannerAdView;
    LinearLayout adsBannerLayout;
    RelativeLayout gridLayout, myWorkLayout, moreAppLayout, rateUsLayout;

    /**
     * Builds a SMART_BANNER AdView in code, adds it to adsBannerLayout and starts loading it.
     * adsBannerLayout must already be assigned, which onCreate does just before calling this
     * method.
     */
    public void loadBannerAd() {
        bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.SMART_BANNER);
        bannerAdView.setAdUnitId(getResources().getString(R.string.banner));
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is attached to the container before loadAd, so it appears in place once the
        // ad arrives.
        adsBannerLayout.addView(bannerAdView);
        bannerAdView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        adsBannerLayout = findViewById(R.id.linearAdsBanner);
        loadBannerAd();

        gridLayout = findViewById(R.id.relativeGrid);
        myWorkLayout = findViewById(R.id.relativeMyWork);
        moreAppLayout = findViewById(R.id.relativeMoreApp);
        rateUsLayout = findViewById(R.id.relativeRateUs);

        moreAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No "categoria" extra is passed, so CardsActivity shows its default category.
                Intent intent = new Intent(MainLayout.this, CardsActivity.class);
                startActivity(intent);
            }
        });

        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store listing for this app's own package name through an ACTION_VIEW
                // intent.
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        gridLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the instruction text as a toast before EntryActivity opens.
                Toast.makeText(view.getContext(), getResources().getString(R.string.instruction), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(MainLayout.this, EntryActivity.class);
                startActivity(intent);
            }
        });

        myWorkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The share text is the share_app_new string with the package name appended
                // directly after it. It is sent through a chooser titled with share_app.
                String shareText = getResources().getString(R.string.share_app_new) +
                        MainLayout.this.getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_app)));
            }
        });
    }

}
