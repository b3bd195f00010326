package vision.image;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.concurrent.Callable;

/**
 * Run as a task so MobileVisionBase gets loaded ahead of first use.
 */
public final class VisionPreloader implements Callable {
  public static final VisionPreloader instance = new VisionPreloader();

  @Override
  public final Object call() {
    // Reading the static field makes sure MobileVisionBase is loaded
    int ignored = MobileVisionBase.w;
    // No result is needed; only the class loading matters.
    return null;
  }

  private VisionPreloader() {}
}
