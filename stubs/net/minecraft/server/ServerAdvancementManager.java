// Stand-in for Minecraft's ServerAdvancementManager: the advancements loaded from datapacks.
package net.minecraft.server;

import java.util.Collection;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private Map<ResourceLocation, AdvancementHolder> advancements = Map.of();

    /**
     * Minecraft's class lacks this method and loads advancements during datapack reload.
     */
    public void replace(Map<ResourceLocation, AdvancementHolder> loaded) {
        advancements = Map.copyOf(loaded);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}
