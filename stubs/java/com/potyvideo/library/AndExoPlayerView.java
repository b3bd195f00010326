// Stand-in for AndExoPlayer's AndExoPlayerView (library not served): plays a video URL with the platform VideoView and media controls.
package com.potyvideo.library;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import player.PlayerCallback;

/**
 * Plays through the platform VideoView and MediaController rather than ExoPlayer, so supported
 * formats and controls are the platform's.
 */
public class AndExoPlayerView extends FrameLayout {

    private final VideoView videoView;
    private PlayerCallback playerCallback;

    public AndExoPlayerView(Context context) {
        this(context, null);
    }

    public AndExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        MediaController controller = new MediaController(context);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnErrorListener((player, what, extra) -> {
            if (playerCallback != null) {
                playerCallback.onPlayerEvent();
            }
            return true;
        });
    }

    public void setSource(String source) {
        if (source == null) {
            return;
        }
        videoView.setVideoURI(Uri.parse(source));
        videoView.start();
    }

    public void setExoPlayerCallBack(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }
}
