/*
 * Immutable description of a camera frame's width, height, rotation and format, created through
 * the nested Builder because the constructor is private. Builder setters return the builder for
 * chaining, and any value never set stays at Java's default of 0 in the built object.
 */
package app.vision;

public class FrameMetadata {

    private final int width;
    private final int height;
    private final int rotation;
    private final int format;

    public int getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getWidth() {
        return width;
    }

    private FrameMetadata(int width, int height, int rotation, int format) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
    }

    public static class Builder {
        private int width;
        private int height;
        private int rotation;
        private int format;

        /**
         * Each call makes a new instance from the current values, so one builder can produce
         * several frames.
         */
        public FrameMetadata build() {
            return new FrameMetadata(width, height, rotation, format);
        }

        public Builder setFormat(int format) {
            this.format = format;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
    }
}
