/*
 * Shows a full-screen splash whose start button stays inactive while a background task creates the
 * post database. The button is enabled only if that creation raised no IOException. onCreate also
 * sets up Facebook or Google interstitial and banner ads according to configuration strings and
 * the shared click counter, and it sets isOriginalVersion by comparing a reversed string with the
 * package name. In the original version, pressing start counts a click, opens MainActivity,
 * finishes this screen and may show an interstitial; otherwise it only shows a toast.
 */
package com.solreria.best.aghani_mok_saib;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.solreria.best.aghani_mok_saib.config.AdConfig;
import com.solreria.best.aghani_mok_saib.database.PostDatabase;

import java.io.IOException;
import java.util.Arrays;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private RelativeLayout adContainer;
    private AdView fbAdView;
    private com.google.android.gms.ads.AdView gmsAdView;
    private InterstitialAd fbInterstitial;
    private com.google.android.gms.ads.InterstitialAd gmsInterstitial;
    private ImageButton startButton;
    private TextView copyrightText;

    /**
     * Static, so the count lasts across activity instances in the process. It chooses the banner
     * network when neither is singled out, and it decides when interstitials appear.
     */
    public static int clickCount = 0;
    /**
     * Static flag that onCreate sets and that onClick reads to decide whether start opens the app.
     */
    public static boolean isOriginalVersion = false;

    /**
     * Each network's interstitial shows only when it exists, has finished loading and lists the
     * current clickCount among its configured clicks. If both lists hold the count, both can show.
     */
    private void showInterstitial(){
        if(fbInterstitial!=null && fbInterstitial.isAdLoaded())
            if(Arrays.asList(AdConfig.FACEBOOK_INTERSTITIAL_CLICKS).contains(clickCount))
                fbInterstitial.show();
        if(gmsInterstitial!=null && gmsInterstitial.isLoaded())
            if(Arrays.asList(AdConfig.GMS_INTERSTITIAL_CLICKS).contains(clickCount))
                gmsInterstitial.show();
    }

    /**
     * Adds the banner to the ad container and reveals the container only once an ad has loaded.
     */
    private void loadFacebookBanner()  {
        fbAdView = new AdView(this, "", AdSize.c);
        adContainer.addView(fbAdView);
        fbAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad){
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void b(Ad ad) {
            }

            @Override
            public void c(Ad ad) {
            }
        });
        fbAdView.loadAd();
    }

    private void loadGmsBanner(){
        gmsAdView = new com.google.android.gms.ads.AdView(this);
        gmsAdView.setAdUnitId("");
        gmsAdView.setAdSize(com.google.android.gms.ads.AdSize.g);
        adContainer.addView(gmsAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        gmsAdView.loadAd(adRequest);
        // The container is shown when an ad loads and hidden when loading fails.
        gmsAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void b() {
                super.b();
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void c() {
                super.c();
            }

            @Override
            public void d() {
                super.d();
            }
        });
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The counter rises before the interstitial check, so the first press in a process is
        // checked as count 1. MainActivity starts and this screen finishes before showInterstitial
        // runs.
        if (v == startButton) {
            if(SplashActivity.isOriginalVersion) {
                SplashActivity.clickCount ++;
                startActivity(new Intent(this, MainActivity.class));
                finish();
                showInterstitial();
            } else {
                Toast.makeText(this, getString(R.string.fake_version), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // Ad ids and network settings are empty strings
        if(!"".equals("") && (!"".equals("") || !"".equals("")))
            MobileAds.initialize(getApplicationContext(), "");


        adContainer = (RelativeLayout) findViewById(R.id.containerAds);
        copyrightText = (TextView) findViewById(R.id.tvCopyright);
        startButton = (ImageButton) findViewById(R.id.ibStart);

        // The button starts with the inactive image and no click listener, and LoadDataTask adds
        // both once the database is ready.
        startButton.setImageResource(R.drawable.start_inactif);
        new LoadDataTask().execute("");

        if (!"".equals("")){
            fbInterstitial = new InterstitialAd(this, "");

            fbInterstitial.setAdListener(new InterstitialAdListener(){
                @Override
                public void onAdLoaded(Ad ad) { }

                @Override
                public void onError(Ad ad, AdError adError) { }

                @Override
                public void b(Ad ad) { }

                @Override
                public void c(Ad ad) { }

                @Override
                public void d(Ad ad) { }

                @Override
                public void e(Ad ad) { }
            });
            fbInterstitial.loadAd();
        }

        if (!"".equals("")){
            gmsInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            gmsInterstitial.setAdUnitId("");
            AdRequest adRequest = new AdRequest.Builder().build();
            gmsInterstitial.loadAd(adRequest);
            gmsInterstitial.setAdListener(new com.google.android.gms.ads.AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
                @Override
                public void c() {
                    super.c();
                }
            });
        }

        // If the configuration singles out one network, that banner loads. Otherwise banners
        // alternate by click parity: Facebook on an even count and Google on an odd one.
        if("".equals("") && !"".equals(""))
            loadFacebookBanner();
        else if(!"".equals("") && "".equals(""))
            loadGmsBanner();
        else if(clickCount % 2 == 0)
            loadFacebookBanner();
        else
            loadGmsBanner();

        if(new StringBuilder("").reverse().toString().equalsIgnoreCase(getApplicationContext().getPackageName().replace("", ""))){
            isOriginalVersion = true;
        }else{
            isOriginalVersion = false;
        }

        if(isOriginalVersion)
            copyrightText.setText(String.format(getString(R.string.copyright), getString(R.string.app_name) + " " + getString(R.string.version) + "") + "" + getString(R.string.original_version) + "");
        else
            copyrightText.setText(String.format(getString(R.string.copyright), getString(R.string.app_name) + " " + getString(R.string.version) + "") + "" + getString(R.string.fake_version) + "");
    }

    @Override
    public void onDestroy() {
        // Ad views are released before the superclass teardown.
        if (gmsAdView != null) {
            gmsAdView.destroy();
        }
        if(fbAdView != null)
            fbAdView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The Google banner pauses before the superclass call and, in onResume, resumes after it.
        if (gmsAdView != null) {
            gmsAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gmsAdView != null) {
            gmsAdView.resume();
        }
    }

    /**
     * Runs createDatabase off the main thread. The result is null on success or the exception text
     * on failure, and onPostExecute passes it to showStartButton on the main thread, which enables
     * the button only when it is null.
     */
    private class LoadDataTask extends AsyncTask<String, Integer, String> {

        final PostDatabase database = new PostDatabase(SplashActivity.this);

        @Override
        protected void onPreExecute() { }

        protected String loadData(String... params) {
            try {
                database.createDatabase();
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        protected void onProgress( Integer... values) { }

        /**
         * A non-null error leaves the button inactive for the rest of this screen's life.
         */
        protected void showStartButton(String error) {
            if (error != null)
                return;
            startButton.setImageResource(R.drawable.start);

            startButton.setOnClickListener(SplashActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {
            return loadData(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgress(values);
        }

        @Override
        protected void onPostExecute(String result) {
            showStartButton(result);
        }
    }
}
