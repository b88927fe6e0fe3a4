package dev.zenrilio.api.event;

import dev.zenrilio.runtime.CloseReason;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

import org.jetbrains.annotations.Nullable;

/**
 * NeoForge events fired by the ZenriLio runtime.
 *
 * <p>{@link Open} and {@link Choice} are {@linkplain ICancellableEvent cancellable};
 * {@link NodeEnter} and {@link Close} are observation-only.
 *
 * <p>All events expose the {@linkplain ServerPlayer player} involved and the dialog's
 * {@linkplain ResourceLocation id}.
 */
public final class ZenriLioEvents {

    private ZenriLioEvents() {}

    /**
     * Base class carrying the player and dialog id shared by every ZenriLio event.
     */
    public abstract static class DialogEvent extends Event {
        /**
         * Both values are fixed at construction, so every listener sees the same player and dialog
         * id for one dispatch.
         */
        private final ServerPlayer player;
        private final ResourceLocation dialogId;

        protected DialogEvent(ServerPlayer player, ResourceLocation dialogId) {
            this.player = player;
            this.dialogId = dialogId;
        }

        /** The player involved in this event. */
        public ServerPlayer getPlayer() {
            return player;
        }

        /** Id of the dialog this event concerns. */
        public ResourceLocation getDialogId() {
            return dialogId;
        }
    }

    /**
     * Fired before a dialog opens for a player. Cancellable.
     */
    public static class Open extends DialogEvent implements ICancellableEvent {
        /**
         * Null when the dialog was opened without a backing entity; listeners must check before
         * using it.
         */
        @Nullable
        private final Entity npc;

        /**
         * Cancelling this event stops the dialog from opening for this player.
         */
        public Open(ServerPlayer player, ResourceLocation dialogId, @Nullable Entity npc) {
            super(player, dialogId);
            this.npc = npc;
        }

        /**
         * The entity backing the dialog, or {@code null} if there is none.
         */
        @Nullable
        public Entity getNpc() {
            return npc;
        }
    }

    /** Fired when the player enters a node. */
    public static class NodeEnter extends DialogEvent {
        /**
         * Id of the entered node, matching the node keys given in the dialog definition, e.g.
         * "start".
         */
        private final String nodeId;

        public NodeEnter(ServerPlayer player, ResourceLocation dialogId, String nodeId) {
            super(player, dialogId);
            this.nodeId = nodeId;
        }

        public String getNodeId() {
            return nodeId;
        }
    }

    /**
     * Fired when the player picks a response. Cancellable.
     */
    public static class Choice extends DialogEvent implements ICancellableEvent {
        private final String nodeId;
        private final int responseIndex;

        /**
         * Carries the node the choice was made on, so responseIndex can be matched to that node's
         * responses.
         */
        public Choice(ServerPlayer player, ResourceLocation dialogId, String nodeId, int responseIndex) {
            super(player, dialogId);
            this.nodeId = nodeId;
            this.responseIndex = responseIndex;
        }

        public String getNodeId() {
            return nodeId;
        }

        /** Index of the chosen response. */
        public int getResponseIndex() {
            return responseIndex;
        }
    }

    /** Fired when a dialog session ends, with the cause of the close. */
    public static class Close extends DialogEvent {
        private final String nodeId;
        private final CloseReason reason;

        /**
         * nodeId is the node the session was on at close; reason tells why the session ended.
         */
        public Close(ServerPlayer player, ResourceLocation dialogId, String nodeId, CloseReason reason) {
            super(player, dialogId);
            this.nodeId = nodeId;
            this.reason = reason;
        }

        /** The node the session was on when it closed. */
        public String getNodeId() {
            return nodeId;
        }

        public CloseReason getReason() {
            return reason;
        }
    }
}
