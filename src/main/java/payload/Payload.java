/*
 * Holds one Options value that cannot be reassigned once built. Instances come from the nested
 * Builder, and the package-private constructor keeps creation inside this package or the builder.
 */
package payload;

import com.google.firebase.messaging.h0_2;

import x9.d_2;

public final class Payload {

  private final Options options;
  /**
   * Built with no options set, so its getOptions returns null.
   */
  private static final Payload DEFAULT = new Builder().build();

  Payload(
      Options options) {
      this.options = options;
    }

    public static Builder builder() {
        return new Builder();
    }
    public static final class Builder {
  private Options options;

        Builder()
        {
          this.options = null;
        }

            public Payload build() {


            return new Payload(
                options
            );
            }
        public Builder setOptions(Options options)
        {
          this.options = options;

          return this;
        }

    }

  @d_2(tag = 1)
  public Options getOptions() {
    return options;
  }

  public byte[] toBytes()
  {
    return h0_2.a(this);
  }

}
