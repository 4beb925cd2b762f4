/* Stand-in for net.minecraft.scoreboard.ScorePlayerTeam of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.scoreboard;

public class ScorePlayerTeam {
    private String prefix = "";
    private String suffix = "";

    public void func_96666_b(String prefix) {
        this.prefix = prefix;
    }

    public void func_96662_c(String suffix) {
        this.suffix = suffix;
    }

    /** The name with the team's prefix and suffix, or the bare name without a team. */
    public static String func_96667_a(ScorePlayerTeam team, String name) {
        return team == null ? name : team.prefix + name + team.suffix;
    }
}
