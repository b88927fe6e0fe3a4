// Stand-in for Minecraft's AdvancementProgress: which criteria of one advancement a player has.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> done = new HashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    /** Marks a criterion done; false when it is unknown or already done. */
    public boolean grantProgress(String criterion) {
        return advancement.criteria().containsKey(criterion) && done.add(criterion);
    }

    public boolean isDone() {
        return !advancement.criteria().isEmpty() && done.containsAll(advancement.criteria().keySet());
    }
}
