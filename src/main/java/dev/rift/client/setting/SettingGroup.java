/*
 * A named list of settings that belong to no module, such as the client's general or performance
 * options. The config saves each group under its id, and the settings screen shows it as one tab
 * with its icon glyph.
 */
package dev.rift.client.setting;

import java.util.ArrayList;
import java.util.List;

/** Settings shown and saved together under one id. */
public class SettingGroup {

    private final String id;
    private final String name;
    private final String icon;
    private final String description;
    private final List<Setting<?>> settings = new ArrayList<>();

    public SettingGroup(String id, String name, String icon, String description) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.description = description;
    }

    /** Append {@code s} and return it. */
    public <S extends Setting<?>> S add(S s) {
        settings.add(s);
        return s;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** A single glyph drawn with the icon font. */
    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public List<Setting<?>> getSettings() {
        return settings;
    }
}
