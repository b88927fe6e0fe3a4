// Stand-in for Minecraft's Merchant: something a player can trade with.
package net.minecraft.world.item.trading;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public interface Merchant {
    MerchantOffers getOffers();

    void setTradingPlayer(@Nullable Player player);

    /** Opens the trading screen for the player: the stand-in prints its title, level and offer count. */
    default void openTradingScreen(Player player, Component title, int level) {
        System.out.println("[trade] " + title.getString() + " | level " + level + " | " + getOffers().size() + " offer(s)");
    }
}
