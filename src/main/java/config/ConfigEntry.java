/*
 * Config entry that hands its type and content to BaseEntry as given.
 */
package config;

import common.BaseEntry;

public final class ConfigEntry extends BaseEntry {

    public ConfigEntry(String type, String content) {
        super(type, content);
    }
}
