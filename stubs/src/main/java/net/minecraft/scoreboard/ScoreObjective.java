/* Stand-in for net.minecraft.scoreboard.ScoreObjective of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.scoreboard;

public class ScoreObjective {
    private final Scoreboard scoreboard;
    private String displayName;

    public ScoreObjective(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        displayName = name;
    }

    public Scoreboard func_96682_a() {
        return scoreboard;
    }

    public String func_96678_d() {
        return displayName;
    }

    public void func_96681_a(String displayName) {
        this.displayName = displayName;
    }
}
