/*
 * Holds one player's conversation state on the server: the dialog and its id, the node currently
 * shown, the responses that node displayed, optional name and portrait overrides, and the NPC's
 * UUID. The current node starts at the dialog's start node, and each node change resets the page
 * to zero. The NPC is looked up afresh through the player's current level on each call, so it can
 * come back null even while hasNpc is true.
 */
package dev.zenrilio.runtime;

import dev.zenrilio.api.dialog.Dialog;
import dev.zenrilio.api.dialog.DialogResponse;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * One player's in-flight conversation. No widget references here: the session only tracks
 * server-side state.
 *
 * <p>Holds the NPC by UUID, never by reference, so an unloaded entity resolves to null instead of
 * a stale pointer.
 */
public final class DialogSession {
    private final ServerPlayer player;
    private final ResourceLocation dialogId;
    private final Dialog dialog;
    @Nullable
    private final UUID npcId;
    @Nullable
    private final Component nameOverride;
    @Nullable
    private final ResourceLocation portraitOverride;
    @Nullable
    private final ResourceLocation portraitEntityOverride;

    private final long startTick;
    private String currentNode;
    private int currentPage;
    /**
     * Starts empty and holds the filtered responses last sent, so a client click index picks from
     * this list, not from the node's full response list.
     */
    private List<DialogResponse> visibleResponses = List.of();

    public DialogSession(
            ServerPlayer player,
            ResourceLocation dialogId,
            Dialog dialog,
            @Nullable Entity npc,
            @Nullable Component nameOverride,
            @Nullable ResourceLocation portraitOverride,
            @Nullable ResourceLocation portraitEntityOverride) {
        this.player = player;
        this.dialogId = dialogId;
        this.dialog = dialog;
        this.npcId = npc != null ? npc.getUUID() : null;
        this.nameOverride = nameOverride;
        this.portraitOverride = portraitOverride;
        this.portraitEntityOverride = portraitEntityOverride;
        this.currentNode = dialog.start();
        // Captured from the player's level at creation; ageTicks subtracts it from that level's
        // current game time.
        this.startTick = player.level().getGameTime();
    }

    public ServerPlayer player() {
        return player;
    }

    public ResourceLocation dialogId() {
        return dialogId;
    }

    public Dialog dialog() {
        return dialog;
    }

    public String currentNode() {
        return currentNode;
    }

    public void setCurrentNode(String node) {
        this.currentNode = node;
        this.currentPage = 0;
    }

    public int currentPage() {
        return currentPage;
    }

    public List<DialogResponse> visibleResponses() {
        return visibleResponses;
    }

    public void setVisibleResponses(List<DialogResponse> responses) {
        // Stored as an immutable copy so later changes to the caller's list cannot shift choice
        // indexes; List.copyOf also rejects null elements.
        this.visibleResponses = List.copyOf(responses);
    }

    public long ageTicks() {
        return player.level().getGameTime() - startTick;
    }

    @Nullable
    public Component nameOverride() {
        return nameOverride;
    }

    @Nullable
    public ResourceLocation portraitOverride() {
        return portraitOverride;
    }

    @Nullable
    public ResourceLocation portraitEntityOverride() {
        return portraitEntityOverride;
    }

    public boolean hasNpc() {
        return npcId != null;
    }

    /** Null when there is no NPC (global dialog) or the entity is not currently loaded. */
    @Nullable
    public Entity npc() {
        if (npcId == null || !(player.level() instanceof ServerLevel level)) {
            return null;
        }
        // Searches only the level the player is in now, so an NPC in another level also resolves
        // to null.
        return level.getEntity(npcId);
    }
}
