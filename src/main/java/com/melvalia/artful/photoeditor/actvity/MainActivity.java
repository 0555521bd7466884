/*
 * Home screen that loops a bundled intro video, sends nine tappable views to four list screens,
 * and loads a Facebook native banner ad only when SocialAppDetector.hasSocialApp returns true. The
 * ad listener's onAdLoaded hands the ad to showBannerAds, which inflates theme_native_ban into the
 * main_bann container, fills in its text and call-to-action, and registers the clickable views.
 * onDestroy unregisters and destroys that same bannerAd.
 */
package com.melvalia.artful.photoeditor.actvity;

import media.SocialAppDetector;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.melvalia.artful.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Holds only the most recently built intent and is overwritten on every tap.
     */
    private Intent nextIntent;
    VideoView videoView;

    @Override
    public void onClick(View view) {
        // Each destination has more than one entry view: main_video_lin, main_pip and main_bt_pip
        // all open MustPictureActivity, and each of the other three screens is reached from a top
        // view and a "bt" view. Any id not listed here does nothing.
        switch (view.getId()) {
            case R.id.main_video_lin:
                nextIntent = new Intent(this, MustPictureActivity.class);
                startActivity(nextIntent);
                break;
            case R.id.main_effect:
                nextIntent = new Intent(this, MustcrsActivity.class);
                startActivity(nextIntent);
                break;
            case R.id.main_tem:
                nextIntent = new Intent(this, MustPostActivity.class);
                startActivity(nextIntent);
                break;
            case R.id.main_sticker:
                nextIntent = new Intent(this, MustStickActivity.class);
                startActivity(nextIntent);
                break;
            case R.id.main_pip:
                nextIntent = new Intent(this, MustPictureActivity.class);
                startActivity(nextIntent);
                break;
            case R.id.main_bt_effect:
                nextIntent = new Intent(this, MustcrsActivity.class);
                startActivity(nextIntent);
                break;
            case R.id.main_bt_tem:
                nextIntent = new Intent(this, MustPostActivity.class);
                startActivity(nextIntent);
                break;
            case R.id.main_bt_sticker:
                nextIntent = new Intent(this, MustStickActivity.class);
                startActivity(nextIntent);
                break;
            case R.id.main_bt_pip:
                nextIntent = new Intent(this, MustPictureActivity.class);
                startActivity(nextIntent);
                break;
        }
    }

    /**
     * Stays null when the social-app check fails or construction throws; onDestroy and
     * showBannerAds both check for null.
     */
    NativeBannerAd bannerAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_be_main);
        // Only this check decides whether an ad is requested; the video and buttons are set up
        // either way.
        if (SocialAppDetector.hasSocialApp(this)) {
            try {
                bannerAd = new NativeBannerAd(this, "YOUR_PLACEMENT_ID");

                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // This callback is the only path to rendering, so nothing is added to
                        // main_bann unless a load succeeds.
                        showBannerAds(ad);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };

                bannerAd.loadAd(
                        bannerAd.buildLoadAdConfig()
                                .withAdListener(nativeAdListener)
                                .build());
            } catch (Exception e) {
            }
        }
        videoView = findViewById(R.id.main_video);
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.start_video));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback starts only once the player is prepared; calling start earlier would
                // not play the video.
                videoView.start();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting on completion makes the intro video loop for as long as the activity
                // is shown.
                videoView.start();
            }
        });

        // Every view registered here must have a case in onClick, or taps on it do nothing.
        findViewById(R.id.main_video_lin).setOnClickListener(this);
        findViewById(R.id.main_effect).setOnClickListener(this);
        findViewById(R.id.main_tem).setOnClickListener(this);
        findViewById(R.id.main_sticker).setOnClickListener(this);
        findViewById(R.id.main_pip).setOnClickListener(this);
        findViewById(R.id.main_bt_effect).setOnClickListener(this);
        findViewById(R.id.main_bt_tem).setOnClickListener(this);
        findViewById(R.id.main_bt_sticker).setOnClickListener(this);
        findViewById(R.id.main_bt_pip).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // The ad is released before super.onDestroy; the null check covers the case where no ad
        // was ever created.
        if (bannerAd != null) {
            bannerAd.unregisterView();
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    NativeAdLayout adContainer;
    LinearLayout adView;

    private void showBannerAds(Ad ad) {

        // Ignores callbacks for any ad object other than the one this activity created and still
        // holds.
        if (bannerAd == null || bannerAd != ad) {
            return;
        }

        // A loaded flag alone isn't enough; an invalidated ad is also skipped, so only a current,
        // loaded ad is rendered.
        if (!bannerAd.isAdLoaded() || bannerAd.isAdInvalidated()) {
            return;
        }

        // Unregister last ad
        bannerAd.unregisterView();

        // Add the Ad view into the ad container.
        adContainer = findViewById(R.id.main_bann);
        // The view is inflated with attachToRoot false and then added by hand, so it is added to
        // the container exactly once per call.
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.theme_native_ban, adContainer, false);
        adContainer.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdOptionsView is placed at index 0 after the container is cleared, so the choices
        // container holds only this one options view.
        AdOptionsView adOptionsView = new AdOptionsView(MainActivity.this, bannerAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Get the ad's title, social context, and call to action content to add them to the view.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the call to action button.
        nativeAdCallToAction.setText(bannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        // Set the ad's title, social context and sponsored label.
        nativeAdTitle.setText(bannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(bannerAd.getAdSocialContext());
        sponsoredLabel.setText(bannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        // The button is made clickable only when the ad has a call to action, which matches its
        // visibility above; the title is always clickable.
        if(bannerAd.hasCallToAction()) {
            clickableViews.add(nativeAdCallToAction);
        }
        // The icon MediaView is passed separately from the clickable list; adView is the root the
        // SDK uses to track the ad.
        bannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }

}
