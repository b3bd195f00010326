// Stand-in for AndExoPlayer's player callback interface (library not served), under the name the code imports: told when playback fails.
package player;

public interface PlayerCallback {

    void onPlayerEvent();
}
