package dev.zenrilio.demo;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The "Demo Villager". It is not a new entity: it is a vanilla villager wearing a custom name,
 * which the {@link dev.zenrilio.event.ZenriLioGameEvents#onEntityJoin villager-join handler} binds
 * to the demo dialog and gives a random profession.
 */
public final class DemoVillager {

    /** The custom-name prefix that marks a villager as the demo NPC. */
    public static final String MARKER = "Demo Villager";

    private DemoVillager() {
    }

    /**
     * A vanilla Villager Spawn Egg named "Demo Villager". Using it summons a real villager,
     * which {@code onEntityJoin} then binds to the demo dialog.
     */
    public static ItemStack spawnEgg() {
        // onEntityJoin matches on the plain string of the name, so the AQUA style does not affect
        // detection.
        ItemStack stack = new ItemStack(Items.VILLAGER_SPAWN_EGG);
        stack.set(DataComponents.CUSTOM_NAME,
                Component.literal(MARKER).withStyle(ChatFormatting.AQUA));
        return stack;
    }
}
