/*
 * Gathers per-class encoders into two maps, one for structured objects and one for single values,
 * and produces DataEncoder instances that write JSON through JsonValueWriter. The constructor
 * pre-registers value encoders for String, Boolean and Date, registerEncoder and configure add
 * more, and ignoreNullValues toggles null handling. Each encode call builds a fresh
 * JsonValueWriter from the builder's current maps, fallback and null setting, so settings changed
 * after createJsonWriter still apply to later calls.
 */
package json;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Builder for configurable JSON encoders
 */
public final class JsonEncoderBuilder implements EncoderConfig<JsonEncoderBuilder> {
    /**
     * Default fallback for classes with no registered encoder: it throws EncodingException naming
     * the class's canonical name instead of writing anything.
     */
    private static final ObjectEncoder<Object> throwingEncoder =
            (o, dataEncoderContext) -> {
                throw new EncodingException(
                        "Couldn't find encoder for type "
                                + o.getClass().getCanonicalName());
            };

    private static final ValueEncoder<String> stringEncoder =
            (o, dataEncoderContext) -> dataEncoderContext.add((String) o);

    private static final ValueEncoder<Boolean> booleanEncoder =
            (o, dataEncoderContext) -> dataEncoderContext.add((Boolean) o);
    private static final DateEncoder dateEncoder = new DateEncoder();

    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
    private ObjectEncoder<Object> fallbackEncoder = throwingEncoder;
    private boolean ignoreNullValues = false;

    /**
     * Built-ins go through the same registerEncoder path, so a later registration for String,
     * Boolean or Date replaces them.
     */
    public JsonEncoderBuilder() {
        // built-in value encoders
        registerEncoder(String.class, stringEncoder);
        registerEncoder(Boolean.class, booleanEncoder);
        registerEncoder(Date.class, dateEncoder);
    }

    /**
     * Creates a data encoder that writes JSON using the encoders registered on this builder.
     */
    public DataEncoder createJsonWriter() {
        return new DataEncoder() {
            @Override
            public void encode(Object obj, Writer writer)
                    throws IOException {
                JsonValueWriter valueWriter = new JsonValueWriter(writer, objectEncoders,
                        valueEncoders, fallbackEncoder, ignoreNullValues);
                valueWriter.add(obj, false);
                valueWriter.close();
            }

            @Override
            public String encode(Object obj) {
                StringWriter sw = new StringWriter();
                try {
                    encode(obj, sw);
                } catch (IOException e) {
                    // StringWriter does not throw IOException
                }
                return sw.toString();
            }
        };
    }

    /**
     * Applies the given configurator to this builder and returns the builder itself.
     */
    public JsonEncoderBuilder configure(Configurator configurator) {
        // Any registerEncoder calls the configurator makes land in this builder's maps, and the
        // builder is returned for chaining.
        configurator.configure(this);
        return this;
    }

    /**
     * Defaults to false; the current value is handed to each new JsonValueWriter.
     */
    public JsonEncoderBuilder ignoreNullValues(boolean ignoreNullValues) {
        this.ignoreNullValues = ignoreNullValues;
        return this;
    }

    /**
     * Registers an encoder for the specific {@link Class}
     */
    @Override
    public <T> JsonEncoderBuilder registerEncoder(Class<T> clazz, ObjectEncoder<? super T> encoder) {
        // Putting a class in one map removes it from the other, so each class has at most one
        // encoder, and the most recent registration wins whatever its kind.
        objectEncoders.put(clazz, encoder);
        valueEncoders.remove(clazz);
        return this;
    }

    /**
     * Registers an encoder for the non-structural value type such as String, Date, etc.
     */
    public <T> JsonEncoderBuilder registerEncoder(
            Class<T> clazz, ValueEncoder<? super T> valueEncoder) {
        valueEncoders.put(clazz, valueEncoder);
        objectEncoders.remove(clazz);
        return this;
    }

    private static final class DateEncoder implements ValueEncoder<Date> {
        /**
         * Writes dates in UTC with millisecond precision and a literal Z suffix, using the US
         * locale so the output does not vary with the device locale; one formatter is shared by
         * every encode.
         */
        private static final DateFormat formatter =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        static {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void encode(Date date, ValueEncoderContext ctx)
                throws IOException {
            ctx.add(formatter.format(date));
        }
    }
}
