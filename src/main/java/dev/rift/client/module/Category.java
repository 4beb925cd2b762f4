/*
 * The module categories, in the order the menu shows its filter chips.
 */
package dev.rift.client.module;

/** What kind of module this is, for filtering and the card label. */
public enum Category {
    HUD("HUD"),
    PVP("PvP"),
    VISUAL("Visual"),
    UTILITY("Utility");

    private final String displayName;

    Category(String displayName) {
        this.displayName = displayName;
    }

    /** The label on chips and cards, also matched by the search. */
    public String getDisplayName() {
        return displayName;
    }
}
