/*
 * Static entry points for other code, each delegating to one runtime piece: the dialog manager,
 * the codec registries, DialogFlow for opening, the session manager for closing, the entity
 * attachment for NPC bindings, and PlayerDialogData for per-player state. The player-state setters
 * all follow one order: fetch the data, change it, then pass it back through
 * PlayerDialogData.save. Binding lookups treat a missing attachment and a "none" binding alike as
 * empty.
 */
package dev.zenrilio.api;

import com.mojang.serialization.MapCodec;

import dev.zenrilio.api.action.DialogAction;
import dev.zenrilio.api.builder.DialogBuilder;
import dev.zenrilio.api.condition.DialogCondition;
import dev.zenrilio.api.dialog.Dialog;
import dev.zenrilio.attachment.NpcDialog;
import dev.zenrilio.attachment.PlayerDialogData;
import dev.zenrilio.attachment.ZenriLioAttachments;
import dev.zenrilio.registry.ZenriLioCodecs;
import dev.zenrilio.runtime.CloseReason;
import dev.zenrilio.runtime.DialogFlow;
import dev.zenrilio.runtime.DialogManager;
import dev.zenrilio.runtime.DialogSessionManager;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/** Public facade. */
public final class ZenriLioAPI {
    /**
     * Private constructor, so the class holds only static members.
     */
    private ZenriLioAPI() {}

    // --- dialogs -----------------------------------------------------

    public static void registerDialog(ResourceLocation id, Dialog dialog) {
        // Dialogs added through this path are recorded in the manager as code dialogs.
        DialogManager.INSTANCE.registerCodeDialog(id, dialog);
    }

    public static void registerDialog(DialogBuilder builder) {
        // build() is called on every call, so each registration stores a newly built dialog under
        // the builder's own id.
        registerDialog(builder.id(), builder.build());
    }

    public static Optional<Dialog> getDialog(ResourceLocation id) {
        // A null result from the manager becomes Optional.empty().
        return Optional.ofNullable(DialogManager.INSTANCE.get(id));
    }

    public static Set<ResourceLocation> dialogIds() {
        return DialogManager.INSTANCE.ids();
    }

    // --- behaviour ---------------------------------------------------

    public static void registerCondition(ResourceLocation id, MapCodec<? extends DialogCondition> codec) {
        ZenriLioCodecs.registerCondition(id, codec);
    }

    public static void registerAction(ResourceLocation id, MapCodec<? extends DialogAction> codec) {
        ZenriLioCodecs.registerAction(id, codec);
    }

    // --- sessions ----------------------------------------------------

    public static boolean openDialog(ServerPlayer player, ResourceLocation id) {
        // Passes null for both the NPC and the start node; the result is whatever DialogFlow.open
        // reports.
        return DialogFlow.open(player, id, null, null);
    }

    public static boolean openDialog(ServerPlayer player, ResourceLocation id, @Nullable Entity npc) {
        return DialogFlow.open(player, id, npc, null);
    }

    /**
     * No NPC is attached here, only an explicit start node.
     */
    public static boolean openDialogAtNode(ServerPlayer player, ResourceLocation id, String startNode) {
        return DialogFlow.open(player, id, null, startNode);
    }

    public static void closeDialog(ServerPlayer player) {
        // Tagged with CloseReason.API, which separates this close from the SHUTDOWN close used
        // when the server stops.
        DialogSessionManager.closeFor(player, CloseReason.API);
    }

    public static boolean isTalking(ServerPlayer player) {
        return DialogSessionManager.isTalking(player);
    }

    // --- NPC binding -------------------------------------------------

    /** Binds an entity to a dialog by id. */
    public static void bindNpc(Entity entity, ResourceLocation dialog) {
        // setData replaces any binding the entity already carries.
        entity.setData(ZenriLioAttachments.NPC_DIALOG.get(), NpcDialog.of(dialog));
    }

    /** Binds an entity using an explicit binding. */
    public static void bindNpc(Entity entity, NpcDialog binding) {
        entity.setData(ZenriLioAttachments.NPC_DIALOG.get(), binding);
    }

    public static void unbindNpc(Entity entity) {
        entity.removeData(ZenriLioAttachments.NPC_DIALOG.get());
    }

    public static Optional<NpcDialog> npcBinding(Entity entity) {
        // Checking hasData first keeps getData from attaching a default value to an entity that
        // was never bound.
        if (!entity.hasData(ZenriLioAttachments.NPC_DIALOG.get())) return Optional.empty();
        NpcDialog binding = entity.getData(ZenriLioAttachments.NPC_DIALOG.get());
        // A binding whose isNone() is true counts as unbound, the same as having no attachment at
        // all.
        return binding.isNone() ? Optional.empty() : Optional.of(binding);
    }

    // --- player state ------------------------------------------------

    public static int getFlag(ServerPlayer player, String flag) {
        return PlayerDialogData.get(player).getFlag(flag);
    }

    public static void setFlag(ServerPlayer player, String flag, int value) {
        // The change is written back with save only after the mutation.
        PlayerDialogData data = PlayerDialogData.get(player);
        data.setFlag(flag, value);
        PlayerDialogData.save(player, data);
    }

    public static void addFlag(ServerPlayer player, String flag, int delta) {
        // Same fetch, change and save order as setFlag, but it adjusts the value by delta instead
        // of replacing it.
        PlayerDialogData data = PlayerDialogData.get(player);
        data.addFlag(flag, delta);
        PlayerDialogData.save(player, data);
    }

    /**
     * Read-only lookup, so nothing is saved.
     */
    public static boolean hasVisited(ServerPlayer player, ResourceLocation dialog, String node) {
        // The visited key is the dialog id and node joined by "/", for example
        // "zenrilio:intro/start".
        return PlayerDialogData.get(player).visited(dialog + "/" + node);
    }

    public static void resetProgress(ServerPlayer player) {
        // The progress clear is followed by a save, like the flag setters.
        PlayerDialogData data = PlayerDialogData.get(player);
        data.clearProgress();
        PlayerDialogData.save(player, data);
    }
}
