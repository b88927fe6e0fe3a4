/*
 * Registers the mod's four payloads under one protocol version. ShowDialog and CloseScreen travel
 * from server to client, and ChooseResponse and LeaveDialog travel from client to server. The
 * static send methods build each payload, and the handlers unpack it. Every handler defers its
 * work with enqueueWork, so ClientDialogState, DialogFlow and DialogSessionManager are only
 * touched from the main thread, never the network thread.
 */
package dev.zenrilio.net;

import dev.zenrilio.ZenriLio;
import dev.zenrilio.client.ClientDialogState;
import dev.zenrilio.runtime.CloseReason;
import dev.zenrilio.runtime.DialogFlow;
import dev.zenrilio.runtime.DialogSessionManager;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the four ZenriLio packets. The payload classes live here too, next to their handlers.
 */
public final class ZenriLioNet {

    /**
     * The registrar compares this version between client and server, so it should change whenever
     * a payload's wire format changes.
     */
    public static final String PROTOCOL_VERSION = "1";

    private ZenriLioNet() {
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        // playToClient and playToServer fix the direction in which each payload may be sent and
        // handled.
        registrar.playToClient(ShowDialog.TYPE, ShowDialog.STREAM_CODEC, ZenriLioNet::onShow);
        registrar.playToClient(CloseScreen.TYPE, CloseScreen.STREAM_CODEC, ZenriLioNet::onCloseScreen);
        registrar.playToServer(ChooseResponse.TYPE, ChooseResponse.STREAM_CODEC, ZenriLioNet::onChoose);
        registrar.playToServer(LeaveDialog.TYPE, LeaveDialog.STREAM_CODEC, ZenriLioNet::onLeave);
    }

    // ---------- senders (server side) ----------

    public static void sendShow(ServerPlayer player, DialogView view) {
        PacketDistributor.sendToPlayer(player, new ShowDialog(view));
    }

    public static void sendClose(ServerPlayer player, CloseReason reason) {
        // Only the reason's int id goes over the wire; the client maps it back with
        // CloseReason.byId, so id() and byId must stay in agreement.
        PacketDistributor.sendToPlayer(player, new CloseScreen(reason.id()));
    }

    // ---------- senders (client side) ----------

    public static void sendChoose(int index) {
        // Only the chosen index is sent; labels and enabled flags stay on the server.
        PacketDistributor.sendToServer(new ChooseResponse(index));
    }

    public static void sendLeave() {
        PacketDistributor.sendToServer(new LeaveDialog());
    }

    // ---------- handlers ----------

    private static void onShow(ShowDialog payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientDialogState.show(payload.view()));
    }

    private static void onCloseScreen(CloseScreen payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientDialogState.close(CloseReason.byId(payload.reason())));
    }

    private static void onChoose(ChooseResponse payload, IPayloadContext context) {
        // Without a ServerPlayer context the choice is dropped silently.
        if (context.player() instanceof ServerPlayer player) {
            context.enqueueWork(() -> DialogFlow.handleChoice(player, payload.index()));
        }
    }

    private static void onLeave(LeaveDialog payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            // PLAYER_CLOSED separates a voluntary leave from the DISCONNECT used on logout.
            context.enqueueWork(() -> DialogSessionManager.closeFor(player, CloseReason.PLAYER_CLOSED));
        }
    }

    public record ShowDialog(DialogView view) implements CustomPacketPayload {
        public static final Type<ShowDialog> TYPE = new Type<>(ZenriLio.id("show"));
        /**
         * composite wraps DialogView's codec, so a ShowDialog's bytes are exactly one encoded
         * DialogView.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ShowDialog> STREAM_CODEC =
                StreamCodec.composite(DialogView.STREAM_CODEC, ShowDialog::view, ShowDialog::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record CloseScreen(int reason) implements CustomPacketPayload {
        public static final Type<CloseScreen> TYPE = new Type<>(ZenriLio.id("close"));
        /**
         * The reason is sent as a varint, so small ids take a single byte.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, CloseScreen> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, CloseScreen::reason, CloseScreen::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record ChooseResponse(int index) implements CustomPacketPayload {
        public static final Type<ChooseResponse> TYPE = new Type<>(ZenriLio.id("choose"));
        /**
         * The index arrives as any int the client chose to write.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ChooseResponse> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, ChooseResponse::index, ChooseResponse::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record LeaveDialog() implements CustomPacketPayload {
        public static final Type<LeaveDialog> TYPE = new Type<>(ZenriLio.id("leave"));
        /**
         * unit writes no bytes, and decoding always returns this one shared instance.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, LeaveDialog> STREAM_CODEC =
                StreamCodec.unit(new LeaveDialog());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
