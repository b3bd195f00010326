/*
 * Watches the frames handed to a detector. When five bitmap frames arrive within five seconds, it
 * logs an advisory to use YUV_420_888 or NV21, at most once every five seconds. Non-bitmap frames
 * return at once and leave the window as it was. The state is per instance and has no locking.
 */
package vision.image;

import android.os.SystemClock;

import com.google.mlkit.vision.common.InputImage;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.common.internal.GmsLogger;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Logs a warning when bitmap frames keep arriving often enough.
 */
public class StreamingFormatChecker {
  private static final GmsLogger logger = new GmsLogger("StreamingFormatChecker", "");

  /**
   * Holds the elapsed-realtime stamps of the latest bitmap frames, no more than five once
   * checkFrame returns.
   */
  private final LinkedList timestamps = new LinkedList();

  /**
   * -1 marks that no warning has been logged yet.
   */
  private long lastWarningTime = -1L;

  public void checkFrame(InputImage frame) {
    int fmt = frame.getFormat();
    if (fmt != InputImage.IMAGE_FORMAT_BITMAP) {
      return;
    }
    // elapsedRealtime keeps counting during sleep and ignores wall-clock changes, so the intervals
    // stay correct.
    long currentTimeMillis = SystemClock.elapsedRealtime();

    timestamps.add(currentTimeMillis);

    if (timestamps.size() > 5) {
      timestamps.removeFirst();
    }

    // Fires when the oldest of the last five stamps is under 5000 ms old: stamps at 0, 1000, 2000,
    // 3000 and 4500 ms qualify, while 0 through 5000 do not.
    if (timestamps.size() == 5 && currentTimeMillis - Preconditions.checkNotNull((Long) timestamps.peekFirst()) < 5_000L) {
      // Limits the log rate: after a warning at 4500 ms, the next can come no earlier than 9500
      // ms.
      if (lastWarningTime == -1L || currentTimeMillis - lastWarningTime >= TimeUnit.SECONDS.toMillis(5L)) {
        lastWarningTime = currentTimeMillis;
        logger.w(
            "StreamingFormatChecker",
            "ML Kit has detected that you seem to pass camera frames to the detector as a "
                + "Bitmap object. This is inefficient. Please use YUV_420_888 format for "
                + "camera2 API or NV21 format for (legacy) camera API and directly pass "
                + "down the byte array to ML Kit.");
      }
    }
  }
}
