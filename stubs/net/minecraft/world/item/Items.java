// Stand-in for Minecraft's Items: the handful of registered items.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/**
 * Registers only these six items, while Minecraft's Items holds every vanilla item.
 */
public final class Items {
    public static final Item AIR = register("air", new Item(64));
    public static final Item VILLAGER_SPAWN_EGG = register("villager_spawn_egg", new SpawnEggItem(() -> EntityType.VILLAGER));
    public static final Item EMERALD = register("emerald", new Item(64));
    public static final Item BREAD = register("bread", new Item(64));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(16));
    public static final Item DIAMOND = register("diamond", new Item(64));

    private Items() {
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
