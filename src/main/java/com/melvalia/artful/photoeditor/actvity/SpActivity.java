/*
 * Shows a splash screen that plays a bundled raw video on loop in the FunVideo view, then opens
 * MainActivity and closes itself after a fixed one-second delay. The delayed launch is posted on
 * the activity's own handler, and onDestroy removes it so a splash closed early does not still
 * start MainActivity.
 */
package com.melvalia.artful.photoeditor.actvity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.melvalia.artful.photoeditor.R;
import com.melvalia.artful.photoeditor.view.FunVideo;

/**
 * 启动页
 */
public class SpActivity extends AppCompatActivity {

    private FunVideo videoView;
    private Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        videoView = findViewById(R.id.fun_video);

        // The android.resource URI is built from the package name and the raw resource id, so the
        // bundled video plays straight from the APK.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.start_video);
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });

        // Restarts playback if completion is still reported, so the splash keeps showing video for
        // the whole delay.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so playback just stops and the splash
                // still moves on when the timer fires.
                mp.reset();
                try {
                    videoView.stopPlayback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // The one-second timer does not depend on the video's length or on playback succeeding.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SpActivity.this, MainActivity.class));
                finish();
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing every pending callback stops MainActivity from being launched after this
        // activity is already destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
