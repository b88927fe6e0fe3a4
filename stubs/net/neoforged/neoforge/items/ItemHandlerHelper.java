// Stand-in for NeoForge's ItemHandlerHelper: gives a stack to a player, dropping what does not fit.
package net.neoforged.neoforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {
    }

    /** Merges into matching stacks, then empty slots; the rest drops at the player's feet (printed as [drop]). */
    public static void giveItemToPlayer(Player player, ItemStack stack) {
        if (!player.getInventory().add(stack)) {
            System.out.printf("[drop] %d %s at %.1f %.1f %.1f%n", stack.getCount(), stack.getItem(),
                    player.getX(), player.getY(), player.getZ());
        }
    }
}
