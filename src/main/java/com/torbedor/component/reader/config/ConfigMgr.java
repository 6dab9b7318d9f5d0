package com.torbedor.component.reader.config;

/**
 * Holds the reader's settings for the whole process. load() reads the read config back from
 * storage; getReadConfig() loads it on first use when nobody has loaded it yet.
 */
public class ConfigMgr {
    private static final ConfigMgr sInstance = new ConfigMgr();

    private Config_Read mReadConfig;

    public static ConfigMgr getInstance() {
        return sInstance;
    }

    public void load() {
        mReadConfig = Config_Read.load();
    }

    public Config_Read getReadConfig() {
        if (mReadConfig == null) {
            load();
        }
        return mReadConfig;
    }
}
