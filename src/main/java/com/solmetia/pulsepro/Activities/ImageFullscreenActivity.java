/*
 * Shows one image, named by the "url" extra, full screen, with an action bar and a controls panel
 * that the user toggles by tapping the image. One Handler sequences every change. Hiding removes
 * the controls at once and hides the system bars 300 ms later. Showing restores the system bars at
 * once and the controls 300 ms later, and each of these cancels the other's pending step.
 * controlsVisible records the current state and decides which way a tap goes. Shortly after
 * creation the controls hide by themselves.
 */
package com.solmetia.pulsepro.Activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Views.TouchImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Full-screen activity that shows and hides the system UI (i.e.
 * status bar and navigation/system bar) with user interaction.
 */
public class ImageFullscreenActivity extends BaseActivity {

    /**
     * Created along with the activity on the UI thread, so every delayed runnable posted here runs
     * on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Held in a static field so the target is not garbage-collected before the image finishes
     * loading. It is replaced on each onCreate and cleared in onDestroy.
     */
    static Target imageTarget;
    /**
     * Touch listener that delays hiding the system UI.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    delayHide(3000);
                    break;
                case MotionEvent.ACTION_UP:
                    view.performClick();
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    private TouchImageView imageView;
    private View controlsView;
    /**
     * The immersive-sticky flags keep the status and navigation bars hidden. A swipe brings them
     * back only briefly.
     */
    private final Runnable hideRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            imageView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };
    private boolean controlsVisible;
    /**
     * Second half of showControls: after the delay it restores the action bar, if there is one,
     * and the controls panel.
     */
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
            controlsView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Wrapping hideControls in one fixed Runnable lets delayHide cancel and repost the same
     * instance.
     */
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_fullscreen);
        // Starts as true to match the controls visible in the layout, so the first hide and the
        // first tap go the right way.
        controlsVisible = true;

        controlsView = findViewById(R.id.fullscreen_content_controls);
        imageView = (TouchImageView) findViewById(R.id.fullscreen_content);


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControls();
            }
        });

        // The target only sets the bitmap. On failure it prints the stack trace and the view stays
        // empty.
        imageTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                e.printStackTrace();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        // The image is requested from the "url" extra through the application's image loader, and
        // the result is delivered to imageTarget.
        application.imageLoader.load(getIntent().getStringExtra("url")).into(imageTarget);
        // Finishes on the first touch event, usually the press, without waiting for release.
        // Returning false leaves the event unconsumed.
        findViewById(R.id.btn_dismiss).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide() shortly after the activity has been
        // created.
        delayHide(100);
    }

    @Override
    protected void onDestroy() {
        // Cleared before super so the static field no longer refers to this activity's image view.
        imageTarget = null;
        super.onDestroy();
    }

    /**
     * Schedules a call to hide() in delay milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayHide(int delayMillis) {
        // Removing before posting keeps at most one hide pending. For example, delayHide(100)
        // followed by delayHide(3000) leaves only the 3000 ms hide.
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, delayMillis);
    }

    private void hideControls() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        controlsView.setVisibility(View.GONE);
        controlsVisible = false;

        // Schedule a runnable to remove the status and navigation bar after a delay
        handler.removeCallbacks(showRunnable);
        handler.postDelayed(hideRunnable, 300L);
    }

    private void showControls() {
        // Show the system bar
        imageView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        controlsVisible = true;

        // Schedule a runnable to display UI elements after a delay
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(showRunnable, 300L);
    }

    private void toggleControls() {
        // Decides from the recorded state, not from what is on screen, so it matches the last call
        // even while a 300 ms step is still pending.
        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

}
