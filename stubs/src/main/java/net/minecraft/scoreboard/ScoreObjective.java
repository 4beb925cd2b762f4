/* Stand-in for net.minecraft.scoreboard.ScoreObjective of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.scoreboard;

public class ScoreObjective {
}
