package reflect;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

/** Represents a generic type {@code T}. */
public class TypeToken<T> {
    /**
     * Normalized form of the captured or given type; equals and toString work on this value.
     */
    private final Type type;
    private final Class<? super T> rawType;
    /**
     * Cached once because the type never changes after construction.
     */
    private final int hash;

    /**
     * Constructs a type literal. You can construct an instance of an anonymous subclass as an inline
     * expression, as shown here:
     *
     * <pre>{@code
     * new TypeToken<List<Integer>>() { }
     * }</pre>
     *
     * <p>Note that this constructor captures the generic type parameter at runtime through the
     * anonymous class mechanism.
     *
     * <p>When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are
     * preserved.
     */
    @SuppressWarnings("unchecked")
    protected TypeToken() {
        this.type = captureType();
        rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        hash = type.hashCode();
    }

    /** Returns a type token for the given class. */
    public static <T> TypeToken<T> of(Class<T> type) {
        return new TypeToken<>(type);
    }

    /** Returns a type token for the given type. */
    public static TypeToken<?> of(Type type) {
        return new TypeToken<>(type);
    }

    /**
     * Determines the exact type parameter {@code T} with which this type was instantiated.
     */
    private Type captureType() {
        // The type argument can only be read from the generic superclass of the anonymous
        // subclass.
        Type superclass = getClass().getGenericSuperclass();

        if (superclass instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) superclass;

            if ((parameterized).getRawType() == TypeToken.class) {
                return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
            }
        } else if (superclass == TypeToken.class) {
            // A raw subclass such as new TypeToken() {} reaches here, as does one whose generic
            // signature was stripped.
            throw new IllegalStateException("TypeToken must be created with a type argument: new TypeToken<...>() {}; " + "When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are preserved.");
        }

        // Reached for indirect subclasses, where the superclass is not TypeToken itself.
        throw new IllegalStateException("Must only create direct subclasses of TypeToken");
    }

    /**
     * Returns raw type
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /**
     * Returns type
     */
    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken<?> && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }

    /**
     * Constructs a type token for the given {@code type}.
     */
    private TypeToken(Type type) {
        // A null type fails fast with NullPointerException before any other work.
        this.type = $Gson$Types.canonicalize(Objects.requireNonNull(type));
        rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        hash = this.type.hashCode();
    }
}
