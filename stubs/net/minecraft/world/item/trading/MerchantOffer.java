// Stand-in for Minecraft's MerchantOffer: what a merchant asks for and what it gives.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public record MerchantOffer(ItemStack cost, ItemStack result) {
}
