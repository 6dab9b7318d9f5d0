/*
 * Stand-in for MMKV (com.tencent:mmkv), whose native store can't load here. Only the members the
 * app calls. Each id is one file under the app's data folder (files/mmkv/<id>); every write is
 * stored at once. A handle loads its file when opened and reloads when another handle of the same
 * id has written since.
 */
package com.tencent.mmkv;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {

    private static final String DEFAULT_ID = "mmkv.default";
    private static final Map<String, AtomicLong> VERSIONS = new ConcurrentHashMap<>();

    private final File file;
    private final AtomicLong version;
    private long loadedVersion = -1;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private MMKV(File file) {
        this.file = file;
        this.version = VERSIONS.computeIfAbsent(file.getAbsolutePath(), k -> new AtomicLong());
        synchronized (version) {
            load();
        }
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static MMKV mmkvWithID(String mmapID) {
        return mmkvWithID(mmapID, 0);
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        // The mode is ignored in this stub. Handles see each other's writes only through the
        // VERSIONS map of this process, so a write made by another process is not reloaded, unlike
        // MMKV opened with MULTI_PROCESS_MODE.
        return new MMKV(new File(rootDir(), mmapID));
    }

    /** The app's data folder, taken from the running application (no initialize call is made). */
    private static File rootDir() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            File dir = new File(app.getFilesDir(), "mmkv");
            dir.mkdirs();
            return dir;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("MMKV: no application", e);
        }
    }

    // ---- file ----

    private static final byte T_BOOL = 1, T_INT = 2, T_LONG = 3, T_FLOAT = 4, T_STRING = 5,
            T_SET = 6, T_BYTES = 7;

    private void load() {
        values.clear();
        loadedVersion = version.get();
        if (!file.exists()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(file.toPath())))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readUTF();
                byte type = in.readByte();
                Object value;
                switch (type) {
                    case T_BOOL: value = in.readBoolean(); break;
                    case T_INT: value = in.readInt(); break;
                    case T_LONG: value = in.readLong(); break;
                    case T_FLOAT: value = in.readFloat(); break;
                    case T_STRING: value = readString(in); break;
                    case T_SET: {
                        int n = in.readInt();
                        Set<String> set = new HashSet<>();
                        for (int j = 0; j < n; j++) set.add(readString(in));
                        value = set;
                        break;
                    }
                    default: {
                        byte[] bytes = new byte[in.readInt()];
                        in.readFully(bytes);
                        value = bytes;
                    }
                }
                values.put(key, value);
            }
        } catch (IOException e) {
            values.clear();
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] bytes = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private boolean save() {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                out.writeUTF(e.getKey());
                Object v = e.getValue();
                if (v instanceof Boolean) { out.writeByte(T_BOOL); out.writeBoolean((Boolean) v); }
                else if (v instanceof Integer) { out.writeByte(T_INT); out.writeInt((Integer) v); }
                else if (v instanceof Long) { out.writeByte(T_LONG); out.writeLong((Long) v); }
                else if (v instanceof Float) { out.writeByte(T_FLOAT); out.writeFloat((Float) v); }
                else if (v instanceof String) { out.writeByte(T_STRING); writeString(out, (String) v); }
                else if (v instanceof Set) {
                    out.writeByte(T_SET);
                    out.writeInt(((Set<?>) v).size());
                    for (Object s : (Set<?>) v) writeString(out, String.valueOf(s));
                } else { out.writeByte(T_BYTES); out.writeInt(((byte[]) v).length); out.write((byte[]) v); }
            }
            out.flush();
            File tmp = new File(file.getPath() + ".tmp");
            try (FileOutputStream fos = new FileOutputStream(tmp)) {
                fos.write(buffer.toByteArray());
            }
            if (!tmp.renameTo(file)) {
                Files.copy(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                tmp.delete();
            }
            loadedVersion = version.incrementAndGet();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private Object read(String key) {
        synchronized (version) {
            if (loadedVersion != version.get()) {
                load();
            }
            return values.get(key);
        }
    }

    private boolean write(String key, Object value) {
        synchronized (version) {
            if (loadedVersion != version.get()) {
                load();
            }
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
            return save();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T typed(String key, Class<T> type, T defaultValue) {
        Object v = read(key);
        // Each value keeps the Java type it was stored with, and a read under any other type gives
        // the default: an int stored with encode and read back by decodeLong or getFloat gives the
        // default value. MMKV keeps no type beside a value, which is why its getAll throws.
        return type.isInstance(v) ? (T) v : defaultValue;
    }

    // ---- MMKV API ----

    public boolean encode(String key, boolean value) { return write(key, value); }

    public boolean encode(String key, int value) { return write(key, value); }

    public boolean encode(String key, long value) { return write(key, value); }

    public boolean encode(String key, float value) { return write(key, value); }

    public boolean encode(String key, String value) { return write(key, value); }

    public boolean encode(String key, Set<String> value) { return write(key, value == null ? null : new HashSet<>(value)); }

    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            return write(key, null);
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, value.describeContents());
            return write(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) { return typed(key, Boolean.class, defaultValue); }

    public int decodeInt(String key, int defaultValue) { return typed(key, Integer.class, defaultValue); }

    public long decodeLong(String key, long defaultValue) { return typed(key, Long.class, defaultValue); }

    public String decodeString(String key) { return typed(key, String.class, null); }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        byte[] bytes = typed(key, byte[].class, null);
        if (bytes == null || tClass == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public void removeValueForKey(String key) { write(key, null); }

    public void clearAll() {
        synchronized (version) {
            values.clear();
            save();
        }
    }

    // ---- SharedPreferences ----

    @Override
    public Map<String, ?> getAll() {
        // Returns a copy of every stored key and value, unlike MMKV, whose getAll throws
        // UnsupportedOperationException.
        synchronized (version) {
            if (loadedVersion != version.get()) {
                load();
            }
            return new HashMap<>(values);
        }
    }

    @Override
    public String getString(String key, String defValue) { return typed(key, String.class, defValue); }

    @SuppressWarnings("unchecked")
    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        Set<String> set = typed(key, Set.class, null);
        return set == null ? defValues : new HashSet<>(set);
    }

    @Override
    public int getInt(String key, int defValue) { return decodeInt(key, defValue); }

    @Override
    public long getLong(String key, long defValue) { return decodeLong(key, defValue); }

    @Override
    public float getFloat(String key, float defValue) { return typed(key, Float.class, defValue); }

    @Override
    public boolean getBoolean(String key, boolean defValue) { return decodeBool(key, defValue); }

    @Override
    public boolean contains(String key) { return read(key) != null; }

    @Override
    public Editor edit() { return this; }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("Not implement in MMKV");
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("Not implement in MMKV");
    }

    // ---- SharedPreferences.Editor: writes are stored at once ----

    @Override
    public Editor putString(String key, String value) { encode(key, value); return this; }

    @Override
    public Editor putStringSet(String key, Set<String> values) { encode(key, values); return this; }

    @Override
    public Editor putInt(String key, int value) { encode(key, value); return this; }

    @Override
    public Editor putLong(String key, long value) { encode(key, value); return this; }

    @Override
    public Editor putFloat(String key, float value) { encode(key, value); return this; }

    @Override
    public Editor putBoolean(String key, boolean value) { encode(key, value); return this; }

    @Override
    public Editor remove(String key) { removeValueForKey(key); return this; }

    @Override
    public Editor clear() { clearAll(); return this; }

    @Override
    public boolean commit() { return true; }

    @Override
    public void apply() { }
}
