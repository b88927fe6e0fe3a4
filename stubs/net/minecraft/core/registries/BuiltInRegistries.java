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
        // Loading the content classes fills the registries above.
        Items.AIR.getClass();
        SoundEvents.UI_BUTTON_CLICK.getClass();
        VillagerProfession.NONE.getClass();
        EntityType.VILLAGER.getClass();
    }

    private BuiltInRegistries() {
    }

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace(name));
    }
}
