/*
 * Plays, full screen and without a title bar, the video whose address arrives in the "url" intent
 * extra.
 */
package com.solmetia.pulsepro.Activities;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.solmetia.pulsepro.R;
import com.potyvideo.library.AndExoPlayerView;

import player.PlayerCallback;

public class VideoPlayerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, since Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);

        AndExoPlayerView andExoPlayerView = (AndExoPlayerView) findViewById(R.id.andExoPlayerView);

        String videoURL = getIntent().getStringExtra("url");

        andExoPlayerView.setSource(videoURL);

        // The callback's single method is empty, so player events are received and ignored.
        andExoPlayerView.setExoPlayerCallBack(new PlayerCallback() {
            @Override
            public void onPlayerEvent() {

            }
        });
    }
}
