// Stand-in for Minecraft's Villager: a merchant mob with a profession and level; one offer per level when it has a job.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Villager extends Mob implements Merchant {
    private VillagerData villagerData = new VillagerData(VillagerProfession.NONE, 1);
    private boolean baby;
    @Nullable
    private Player tradingPlayer;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public void setVillagerData(VillagerData data) {
        this.villagerData = data;
    }

    @Override
    public boolean isBaby() {
        return baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    @Override
    public MerchantOffers getOffers() {
        // Built fresh on each call, unlike Minecraft, which keeps one stored list; level 3 gives
        // 1, 2 and 3 emeralds for 2, 4 and 6 bread.
        MerchantOffers offers = new MerchantOffers();
        VillagerProfession profession = villagerData.getProfession();
        if (profession != VillagerProfession.NONE && profession != VillagerProfession.NITWIT) {
            for (int level = 1; level <= villagerData.getLevel(); level++) {
                offers.add(new MerchantOffer(new ItemStack(Items.EMERALD, level), new ItemStack(Items.BREAD, 2 * level)));
            }
        }
        return offers;
    }

    @Override
    public void setTradingPlayer(@Nullable Player player) {
        this.tradingPlayer = player;
    }
}
