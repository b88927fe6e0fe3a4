// Stand-in for Minecraft's Scoreboard: objectives and each holder's score in them.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class Scoreboard {
    private final Map<String, Objective> objectives = new HashMap<>();
    private final Map<String, Map<Objective, Integer>> scores = new HashMap<>();

    @Nullable
    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    public Objective addObjective(String name) {
        return objectives.computeIfAbsent(name, Objective::new);
    }

    /** The holder's score in the objective, or null when it has none. */
    @Nullable
    public ReadOnlyScoreInfo getPlayerScoreInfo(Entity holder, Objective objective) {
        Integer value = scores.getOrDefault(holder.getScoreboardName(), Map.of()).get(objective);
        return value == null ? null : () -> value;
    }

    public void setScore(Entity holder, Objective objective, int value) {
        scores.computeIfAbsent(holder.getScoreboardName(), k -> new HashMap<>()).put(objective, value);
    }
}
