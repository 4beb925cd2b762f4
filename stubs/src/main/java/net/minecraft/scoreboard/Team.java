/* Stand-in for net.minecraft.scoreboard.Team of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.scoreboard;

public abstract class Team {
    /** formatString: a member's name as the team shows it. */
    public abstract String func_142053_d(String name);
}
