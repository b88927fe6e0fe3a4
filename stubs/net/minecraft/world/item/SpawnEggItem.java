// Stand-in for Minecraft's SpawnEggItem: an item that spawns one entity type when used.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private final Supplier<EntityType<?>> type;

    /** The type is looked up when used, since items are made before entity types. */
    public SpawnEggItem(Supplier<EntityType<?>> type) {
        super(64);
        this.type = type;
    }

    public EntityType<?> getType() {
        return type.get();
    }
}
