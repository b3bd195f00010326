/*
 * Receives each frame buffer with its FrameMetadata and an overlay to draw on.
 */
package app.vision;

import com.solmetia.pulsepro.Utils.BarCodeScannerUtil.common.GraphicOverlay;

import java.nio.ByteBuffer;

public interface FrameProcessor {
    void process(ByteBuffer frame, FrameMetadata metadata, GraphicOverlay graphicOverlay);

    void stop();
}
