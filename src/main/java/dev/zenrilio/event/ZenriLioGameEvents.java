/*
 * Connects game events to the dialog runtime through static handlers picked up by the mod's
 * event-bus subscription. A reload registers the dialog reload listener. A main-hand, server-side
 * entity click passes a chain of config gates and then opens either the dialog bound to the entity
 * or an auto-dialog. Server ticks, incoming damage and logouts are forwarded to
 * DialogSessionManager. Villagers joining a level can get the demo binding. The NPC_DIALOG
 * attachment is the shared state: onEntityJoin writes it and onEntityInteract reads it.
 */
package dev.zenrilio.event;

import dev.zenrilio.ZenriLio;
import dev.zenrilio.attachment.NpcDialog;
import dev.zenrilio.attachment.ZenriLioAttachments;
import dev.zenrilio.config.ZenriLioConfig;
import dev.zenrilio.demo.DemoVillager;
import dev.zenrilio.runtime.CloseReason;
import dev.zenrilio.runtime.DialogFlow;
import dev.zenrilio.runtime.DialogReloadListener;
import dev.zenrilio.runtime.DialogSessionManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * All NeoForge game-bus logic: dialog registration, NPC interaction, the session tick and its
 * interruption on damage, disconnect cleanup, and binding of demo villagers.
 */
@EventBusSubscriber(modid = "zenrilio")
public final class ZenriLioGameEvents {

    private ZenriLioGameEvents() {
    }

    @SubscribeEvent
    public static void onAddReloadListener(AddReloadListenerEvent event) {
        event.addListener(new DialogReloadListener());
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // The interact event is raised once per hand, so keeping only the main hand stops one
        // click from opening the dialog twice. It also means the empty-hand check below always
        // looks at the main-hand item.
        if (event.getLevel().isClientSide() || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!ZenriLioConfig.interactToTalk.get()) {
            return;
        }
        // Every early return here leaves the event uncancelled, so vanilla interaction still
        // happens, for example trading when sneaking.
        if (ZenriLioConfig.sneakBypassesDialog.get() && player.isShiftKeyDown()) {
            return;
        }
        if (ZenriLioConfig.requireEmptyHand.get() && !player.getItemInHand(event.getHand()).isEmpty()) {
            return;
        }

        Entity target = event.getTarget();
        // Checking hasData first avoids getData attaching a default value to every entity that is
        // clicked.
        NpcDialog binding = target.hasData(ZenriLioAttachments.NPC_DIALOG.get())
                ? target.getData(ZenriLioAttachments.NPC_DIALOG.get()) : NpcDialog.NONE;

        // A bound dialog always wins, so a demo villager never falls through to the generic
        // villager auto-dialog.
        if (!binding.isNone()) {
            // Cancel so the vanilla interaction does not run as well.
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            DialogFlow.openFromNpc(player, binding, target);
            return;
        }

        // Auto-dialogs are only considered for unbound entities, and each one stays off unless its
        // config flag is set.
        ResourceLocation auto = autoDialogFor(target);
        if (auto != null) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            DialogFlow.open(player, auto, target, null);
        }
    }

    /**
     * Generic fallback conversations for un-bound mobs, gated behind config. Returns null when
     * the mob should behave vanilla (the default).
     */
    private static @Nullable ResourceLocation autoDialogFor(Entity target) {
        // The villager case is tested first. Baby villagers fail it, and since they are neither
        // golem nor warden they get null. With funnyMode on and autoVillagerDialog off, an iron
        // golem returns auto_iron_golem.
        if (ZenriLioConfig.autoVillagerDialog.get() && target instanceof Villager villager && !villager.isBaby()) {
            return ZenriLio.id("auto_villager");
        }
        if (ZenriLioConfig.funnyMode.get()) {
            if (target instanceof IronGolem) {
                return ZenriLio.id("auto_iron_golem");
            }
            if (target instanceof Warden) {
                return ZenriLio.id("auto_warden");
            }
        }
        return null;
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // The Post phase runs once at the end of every server tick, so the session manager is
        // advanced each tick.
        DialogSessionManager.tickAll(event.getServer());
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Fires for every living entity that takes damage, players and NPCs alike, and passes that
        // entity on unfiltered.
        DialogSessionManager.interruptFor(event.getEntity());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Closing here with DISCONNECT keeps a session from outliving its player.
        if (event.getEntity() instanceof ServerPlayer player) {
            DialogSessionManager.closeFor(player, CloseReason.DISCONNECT);
        }
    }

    /**
     * Binds the demo dialog to every not-yet-bound villager whose custom name starts with
     * "Demo Villager" as it enters the level, gives it a random profession and level, and
     * renames it to show that profession.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Join also fires when a saved villager is loaded again, so the checks below must tolerate
        // one that was already handled.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof Villager villager)) {
            return;
        }
        Component name = villager.getCustomName();
        // getString flattens styling, so the AQUA colour has no effect on the match. The renamed
        // "Demo Villager (Farmer)" still matches the prefix, which is why the bound check below is
        // needed.
        if (name == null || !name.getString().startsWith(DemoVillager.MARKER)) {
            return;
        }
        // Already bound: leave it alone.
        if (!villager.getData(ZenriLioAttachments.NPC_DIALOG.get()).isNone()) {
            // Without this return, a reloaded demo villager would roll a new profession and level
            // every time it joined.
            return;
        }
        // The binding is set before the profession roll, so the villager still gets the dialog
        // even if the roll returns early.
        villager.setData(ZenriLioAttachments.NPC_DIALOG.get(), NpcDialog.of(ZenriLio.id("demo_villager")));

        // Pick a random profession other than NONE and NITWIT.
        List<VillagerProfession> professions = BuiltInRegistries.VILLAGER_PROFESSION.stream()
                .filter(p -> p != VillagerProfession.NONE && p != VillagerProfession.NITWIT)
                .toList();
        // Only empty if the registry holds nothing but NONE and NITWIT; the villager then stays
        // bound but keeps its name and profession.
        if (professions.isEmpty()) {
            return;
        }
        RandomSource random = villager.getRandom();
        // nextInt(size) returns 0..size-1, which is always a valid index.
        VillagerProfession profession = professions.get(random.nextInt(professions.size()));
        // nextInt(5) gives 0..4, so the level falls in 1..5.
        int level = 1 + random.nextInt(5);
        villager.setVillagerData(villager.getVillagerData().setProfession(profession).setLevel(level));
        ResourceLocation key = BuiltInRegistries.VILLAGER_PROFESSION.getKey(profession);
        // The namespace is dropped and the path capitalised, so "armorer" becomes "Armorer". A
        // missing key falls back to "Villager".
        String professionName = key == null ? "Villager"
                : Character.toUpperCase(key.getPath().charAt(0)) + key.getPath().substring(1);

        // This produces a name like "Demo Villager (Armorer)", which keeps the marker prefix.
        villager.setCustomName(Component.literal(DemoVillager.MARKER + " (" + professionName + ")").withStyle(ChatFormatting.AQUA));
        villager.setCustomNameVisible(true);
    }
}
