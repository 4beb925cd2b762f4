/* Stand-in for net.minecraft.scoreboard.Scoreboard of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.scoreboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
    private final Map<ScoreObjective, Map<String, Score>> scores = new HashMap<>();
    private final Map<String, ScorePlayerTeam> teamsByName = new HashMap<>();
    private final Map<String, ScorePlayerTeam> teamsByPlayer = new HashMap<>();
    /** The objective shown in each display slot (0 list, 1 sidebar, 2 below name, 3-18 team sidebars). */
    private final ScoreObjective[] displaySlots = new ScoreObjective[19];

    /** getObjectiveInDisplaySlot. */
    public ScoreObjective func_96539_a(int slot) {
        return displaySlots[slot];
    }

    /** setObjectiveInDisplaySlot. */
    public void func_96530_a(int slot, ScoreObjective objective) {
        displaySlots[slot] = objective;
    }

    /** The player's score in the objective, created at 0 on first use. */
    public Score func_96529_a(String player, ScoreObjective objective) {
        return scores.computeIfAbsent(objective, k -> new LinkedHashMap<>()).computeIfAbsent(player, Score::new);
    }

    /** The objective's scores, lowest first; equal scores in reverse name order. */
    public List<Score> func_96534_i(ScoreObjective objective) {
        List<Score> list = new ArrayList<>(scores.getOrDefault(objective, new HashMap<>()).values());
        list.sort((a, b) -> a.func_96652_c() != b.func_96652_c()
                ? Integer.compare(a.func_96652_c(), b.func_96652_c())
                : b.func_96653_e().compareToIgnoreCase(a.func_96653_e()));
        return list;
    }

    public ScorePlayerTeam func_96527_f(String name) {
        return teamsByName.computeIfAbsent(name, k -> new ScorePlayerTeam());
    }

    /** Puts the player in the team; false when no team has that name. */
    public boolean func_151392_a(String player, String team) {
        if (!teamsByName.containsKey(team)) return false;
        teamsByPlayer.put(player, teamsByName.get(team));
        return true;
    }

    public ScorePlayerTeam func_96509_i(String player) {
        return teamsByPlayer.get(player);
    }
}
