/*
 * Narrows TypedParams to a mediation contract, redeclaring each lookup with nullability
 * annotations. Keys are any non-null Object. Typed getters take a fallback value: the primitive
 * ones return a plain value, while the OrNull ones allow null both as the fallback and as the
 * result.
 */
package mediation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public interface MediationParams extends params.TypedParams {

    @Override
    boolean contains(@NonNull Object key);

    @Override
    @Nullable
    Object getObjectOrNull(@NonNull Object key, @Nullable Object defaultValue);

    /**
     * Unlike getObjectOrNull, this lookup is declared to throw a checked Exception, so callers
     * must handle it.
     */
    @Override
    @Nullable
    Object getOrNull(@NonNull Object key, @Nullable Object defaultValue) throws Exception;

    @Override
    @Nullable
    String getStringOrNull(@NonNull Object key, @Nullable String defaultValue);

    @Override
    int getInteger(@NonNull Object key, int defaultValue);

    @Override
    float getFloat(@NonNull Object key, float defaultValue);

    @Override
    double getDouble(@NonNull Object key, double defaultValue);

    @Override
    boolean getBoolean(@NonNull Object key, boolean defaultValue);

    @Override
    @Nullable
    Integer getIntegerOrNull(@NonNull Object key, @Nullable Integer defaultValue);

    @Override
    @Nullable
    Float getFloatOrNull(@NonNull Object key, @Nullable Float defaultValue);

    @Override
    @Nullable
    Double getDoubleOrNull(@NonNull Object key, @Nullable Double defaultValue);

    @Override
    @Nullable
    Boolean getBooleanOrNull(@NonNull Object key, @Nullable Boolean defaultValue);

    /**
     * The List and Map lookups take no fallback and may return null.
     */
    @Override
    @Nullable
    List getListOrNull(@NonNull Object key);

    @Override
    @Nullable
    Map getMapOrNull(@NonNull Object key);
}
