// Stand-in for Minecraft's EntityType: the registered kinds of entity and how to make one.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class EntityType<T extends Entity> {
    public static final EntityType<Villager> VILLAGER = register("villager", "Villager", 1.62, Villager::new);
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", "Iron Golem", 2.4, IronGolem::new);
    public static final EntityType<Warden> WARDEN = register("warden", "Warden", 2.5, Warden::new);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", "Zombie", 1.74, Zombie::new);

    private final String name;
    private final double eyeHeight;
    @Nullable
    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(String name, double eyeHeight, @Nullable BiFunction<EntityType<T>, Level, T> factory) {
        this.name = name;
        this.eyeHeight = eyeHeight;
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String path, String name, double eyeHeight,
            BiFunction<EntityType<T>, Level, T> factory) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(path),
                new EntityType<>(name, eyeHeight, factory));
    }

    public static Optional<EntityType<?>> byString(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        return location == null ? Optional.empty() : Optional.ofNullable(BuiltInRegistries.ENTITY_TYPE.get(location));
    }

    /** A new entity of this type in the level, not yet added to it; null for types that cannot be made. */
    @Nullable
    public T create(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    public Component getDescription() {
        // This gives a literal English name; Minecraft returns a translatable component keyed by
        // the type's description id, so the text follows the client's language.
        return Component.literal(name);
    }

    public double eyeHeight() {
        return eyeHeight;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id != null ? id.toString() : name;
    }
}
