// Stand-in for Minecraft's BuiltInRegistries: the small fixed sets of items, sounds, professions and entity types.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(key("item"), ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(key("sound_event"), null);
    public static final Registry<VillagerProfession> VILLAGER_PROFESSION = new Registry<>(key("villager_profession"), null);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(key("entity_type"), null);

    static {
        // Reading a field of each content class loads it, which fills the registries above (null while it is still loading).
        java.util.Arrays.asList(Items.AIR, SoundEvents.UI_BUTTON_CLICK, VillagerProfession.NONE, EntityType.VILLAGER);
    }

    private BuiltInRegistries() {
    }

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace(name));
    }
}
