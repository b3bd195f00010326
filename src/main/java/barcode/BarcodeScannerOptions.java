/*
 * Carries immutable scanner settings, compared by value: a bit mask of barcode formats, a
 * manual-input flag and an executor. The nested Builder gathers the formats, and build passes them
 * to the package-private constructor with null zoom options.
 */
package barcode;

import java.util.concurrent.Executor;

import com.google.android.gms.common.internal.Objects;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;

public class BarcodeScannerOptions {
    private final int barcodeFormats;
    private final boolean allowManualInput;

    private final Executor executor;

    /**
     * zoomSuggestionOptions is accepted but not stored.
     */
    BarcodeScannerOptions(int barcodeFormats,
                                 boolean allowManualInput, Executor executor, ZoomSuggestionOptions zoomSuggestionOptions) {
        this.barcodeFormats = barcodeFormats;
        this.allowManualInput = allowManualInput;
        this.executor = executor;
    }


    public final int getBarcodeFormats() {
        return this.barcodeFormats;
    }

    public final Executor getExecutor() {
        return this.executor;
    }

    public final boolean isAllowManualInput() {
        return allowManualInput;
    }

    /**
     * Two options are equal when the format mask, flag and executor all match; the executor check
     * is null-safe, and hashCode uses the same three fields, so equal options hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof BarcodeScannerOptions)) {
            return false;
        } else {
            BarcodeScannerOptions options = (BarcodeScannerOptions) o;
            return this.barcodeFormats == options.barcodeFormats
                    && this.allowManualInput == options.allowManualInput
                    && Objects.equal(this.executor, options.executor);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.barcodeFormats, this.allowManualInput, this.executor);
    }

    public static class Builder {
        /**
         * Builder has no setter for the manual-input flag or executor, so build always gives false
         * and null for them; the mask stays 0 until setBarcodeFormats.
         */
        private int barcodeFormats = 0;
        private boolean allowManualInput;
        private Executor executor;

        public Builder() {
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(this.barcodeFormats, this.allowManualInput, this.executor,  null);
        }

        /**
         * The first format replaces any earlier mask and each extra one is ORed in, so formats 1,
         * 2 and 4 give 7; a null varargs array leaves just the first.
         */
        public Builder setBarcodeFormats(int format, int... moreFormats) {
            this.barcodeFormats = format;
            if (moreFormats != null) {
                for (int i = 0; i < moreFormats.length; ++i) {
                    this.barcodeFormats |= moreFormats[i];
                }
            }

            return this;
        }
    }
}
