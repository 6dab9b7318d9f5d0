/*
 * A read-only contract for looking up parameters by key as a requested type. Each getter takes a
 * default, returned when the key is missing or its value can't be read as that type. List and map
 * lookups have no default and give null instead. getOrNull is the only method that declares a
 * checked exception.
 */
package params;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * Parameters read by key as the type the reader asks for, with a default when a key is missing or
 * holds another type.
 */
public interface TypedParams {
    boolean contains(@NonNull Object key);

    @Nullable
    Object getObjectOrNull(@NonNull Object key, @Nullable Object defaultValue);

    @Nullable
    Object getOrNull(@NonNull Object key, @Nullable Object defaultValue) throws Exception;

    @Nullable
    String getStringOrNull(@NonNull Object key, @Nullable String defaultValue);

    int getInteger(@NonNull Object key, int defaultValue);

    float getFloat(@NonNull Object key, float defaultValue);

    double getDouble(@NonNull Object key, double defaultValue);

    boolean getBoolean(@NonNull Object key, boolean defaultValue);

    @Nullable
    Integer getIntegerOrNull(@NonNull Object key, @Nullable Integer defaultValue);

    @Nullable
    Float getFloatOrNull(@NonNull Object key, @Nullable Float defaultValue);

    @Nullable
    Double getDoubleOrNull(@NonNull Object key, @Nullable Double defaultValue);

    @Nullable
    Boolean getBooleanOrNull(@NonNull Object key, @Nullable Boolean defaultValue);

    @Nullable
    List getListOrNull(@NonNull Object key);

    @Nullable
    Map getMapOrNull(@NonNull Object key);
}
