/*
 * Stores any keys and values in a HashMap and converts them only when they are read. Every numeric
 * getter goes through one helper that accepts any Number or trimmed numeric text and narrows from
 * double. Boolean getters accept a Boolean or true/false text in any case. A key mapped to null
 * reads like a missing key in every getter, although contains still reports it.
 */
package params;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link TypedParams} over a map. Numbers convert between their types and numeric text is parsed;
 * "true"/"false" text reads as a boolean.
 */
public class BaseTypedParams implements TypedParams {
    private final Map<Object, Object> values = new HashMap<>();

    /** Sets {@code key} to {@code value}; the mediation SDK fills its params this way. */
    public BaseTypedParams put(@NonNull Object key, @Nullable Object value) {
        // Returns this so puts can be chained; putting an existing key again replaces its value.
        values.put(key, value);
        return this;
    }

    @Override
    public boolean contains(@NonNull Object key) {
        return values.containsKey(key);
    }

    @Nullable
    @Override
    public Object getObjectOrNull(@NonNull Object key, @Nullable Object defaultValue) {
        Object value = values.get(key);
        return value != null ? value : defaultValue;
    }

    @Nullable
    @Override
    public Object getOrNull(@NonNull Object key, @Nullable Object defaultValue) throws Exception {
        // Delegates to getObjectOrNull, so despite its signature nothing here throws.
        return getObjectOrNull(key, defaultValue);
    }

    @Nullable
    @Override
    public String getStringOrNull(@NonNull Object key, @Nullable String defaultValue) {
        Object value = values.get(key);
        // Any non-null value is turned into text: Integer 5 gives "5" and Boolean true gives
        // "true".
        return value != null ? String.valueOf(value) : defaultValue;
    }

    /**
     * Shared source for the numeric getters. It returns null for a missing key, a non-numeric type
     * or text that fails to parse, so the caller falls back to its default; " 2.5 " parses to 2.5.
     */
    @Nullable
    private Double number(Object key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        return null;
    }

    @Override
    public int getInteger(@NonNull Object key, int defaultValue) {
        Double value = number(key);
        // Narrowing truncates toward zero, so 2.9 gives 2 and -2.9 gives -2. Values outside the
        // int range saturate at Integer.MAX_VALUE or Integer.MIN_VALUE.
        return value != null ? value.intValue() : defaultValue;
    }

    @Override
    public float getFloat(@NonNull Object key, float defaultValue) {
        Double value = number(key);
        return value != null ? value.floatValue() : defaultValue;
    }

    @Override
    public double getDouble(@NonNull Object key, double defaultValue) {
        Double value = number(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public boolean getBoolean(@NonNull Object key, boolean defaultValue) {
        // Numbers do not count as booleans: 1 or "1" falls back to the default.
        Boolean value = getBooleanOrNull(key, null);
        return value != null ? value : defaultValue;
    }

    @Nullable
    @Override
    public Integer getIntegerOrNull(@NonNull Object key, @Nullable Integer defaultValue) {
        Double value = number(key);
        return value != null ? Integer.valueOf(value.intValue()) : defaultValue;
    }

    @Nullable
    @Override
    public Float getFloatOrNull(@NonNull Object key, @Nullable Float defaultValue) {
        Double value = number(key);
        return value != null ? Float.valueOf(value.floatValue()) : defaultValue;
    }

    @Nullable
    @Override
    public Double getDoubleOrNull(@NonNull Object key, @Nullable Double defaultValue) {
        Double value = number(key);
        return value != null ? value : defaultValue;
    }

    @Nullable
    @Override
    public Boolean getBooleanOrNull(@NonNull Object key, @Nullable Boolean defaultValue) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // String.valueOf also matches non-String values whose text is true or false; a null value
        // becomes "null", which matches neither.
        if ("true".equalsIgnoreCase(String.valueOf(value))) {
            return true;
        }
        if ("false".equalsIgnoreCase(String.valueOf(value))) {
            return false;
        }
        return defaultValue;
    }

    @Nullable
    @Override
    public List getListOrNull(@NonNull Object key) {
        Object value = values.get(key);
        // A value of any other type gives null; list and map reads take no default.
        return value instanceof List ? (List) value : null;
    }

    @Nullable
    @Override
    public Map getMapOrNull(@NonNull Object key) {
        Object value = values.get(key);
        return value instanceof Map ? (Map) value : null;
    }
}
