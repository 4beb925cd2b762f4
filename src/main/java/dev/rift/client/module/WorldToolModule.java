/*
 * Gives every tool the same two settings and one guard: the tool is active only while it is
 * enabled and WorldTools allows the current server. At the end of each tick, onTickEnd compares
 * active() with the previous tick's result and calls onActive once when it turns from false to
 * true.
 */
package dev.rift.client.module;

import dev.rift.client.feature.worldtools.WorldTools;
import dev.rift.client.setting.ActionSetting;
import dev.rift.client.setting.InfoSetting;

/**
 * Base for the modules that only work on servers you've allowed them on (see {@link WorldTools}).
 * Every one of them gets the same pair of settings - where it works, whether this server is
 * allowed - and the same guard.
 */
public abstract class WorldToolModule extends Module {

    /**
     * Holds active() as of the last tick end; onEnable resets it so the first qualifying tick
     * after enabling counts as a new activation.
     */
    private boolean wasActive;

    protected WorldToolModule(String id, String name, String description, String icon) {
        super(id, name, description, icon, Category.UTILITY);

        add(new InfoSetting("where", "Where It Works", "", WorldTools::status));

        // The button label comes from WorldTools each time it is asked for, not from the fixed
        // empty string. The button only appears while on a server.
        add(new ActionSetting("allow", "This Server",
                "Add or remove the server you're on from your allowed servers.", "", WorldTools::toggleServer) {
            @Override
            public String getButtonLabel() {
                return WorldTools.buttonLabel();
            }
        }).visibleWhen(WorldTools::onServer);
    }

    @Override
    protected void onEnable() {
        wasActive = false;
    }

    @Override
    public void onTickEnd() {
        boolean now = active();
        // Fires only on the rising edge: active now, but not at the previous tick end.
        if (now && !wasActive) onActive();
        wasActive = now;
    }

    /** Runs once, on the tick the tool becomes usable again after being inactive or disabled. */
    protected void onActive() {}

    /** Enabled and on an allowed server - the condition every one of these tools shares. */
    public final boolean active() {
        return isEnabled() && WorldTools.allowed();
    }
}
