package com.alpha.tilematch.activities;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.alpha.tilematch.R;
import com.alpha.tilematch.ads.AdLoader;
import com.alpha.tilematch.utils.Sounds;
import com.google.android.gms.ads.AdView;

/**
 * Activity base para crear debidamente las actividades de la aplicación.
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    /**
     * Anuncio superior.
     */
    protected AdView adBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware volume keys control the music stream that game sounds play on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        adBanner = AdLoader.loadBanner(this, R.id.banner, R.string.test_device_id);
        Log.i("BaseActivity", "OnCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner may be null when the layout has no banner view, so each lifecycle call is
        // guarded.
        if (adBanner != null) adBanner.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adBanner != null) adBanner.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adBanner != null) adBanner.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The shared sound pool is acquired and released with start and stop, so it is freed while
        // no activity is visible.
        Sounds.getPool(this).acquire();

    }

    @Override
    protected void onStop() {
        super.onStop();
        Sounds.getPool(this).release();
    }
}
