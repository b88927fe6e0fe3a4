package dev.zenrilio.runtime;

import dev.zenrilio.ZenriLio;
import dev.zenrilio.api.action.DialogAction;
import dev.zenrilio.api.context.DialogContext;
import dev.zenrilio.api.dialog.Dialog;
import dev.zenrilio.api.dialog.DialogNode;
import dev.zenrilio.api.dialog.DialogResponse;
import dev.zenrilio.api.event.ZenriLioEvents;
import dev.zenrilio.attachment.NpcDialog;
import dev.zenrilio.attachment.PlayerDialogData;
import dev.zenrilio.net.DialogView;
import dev.zenrilio.net.ZenriLioNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * Stateless dialog driver. The state lives in {@link DialogSession}; this class runs enter/leave
 * sequences against it and checks after every step that the session is still active.
 */
public final class DialogFlow {
    private DialogFlow() {}

    /** Starts a global dialog by id. {@code npc} may be null. */
    public static boolean open(ServerPlayer player, ResourceLocation dialogId, @Nullable Entity npc,
            @Nullable String startNode) {
        Dialog dialog = DialogManager.INSTANCE.get(dialogId);
        if (dialog == null) {
            player.sendSystemMessage(Component.translatable("commands.zenrilio.unknown_dialog", dialogId.toString())
                    .withStyle(ChatFormatting.RED));
            return false;
        }
        return begin(player, dialogId, dialog, npc, null, null, null, startNode);
    }

    /** Opens the NPC-bound dialog. */
    public static boolean openFromNpc(ServerPlayer player, NpcDialog binding, Entity npc) {
        Dialog dialog = DialogManager.INSTANCE.get(binding.dialog());
        if (dialog == null) {
            ZenriLio.LOGGER.warn("NPC {} is bound to missing dialog {}", npc.getUUID(), binding.dialog());
            return false;
        }
        return begin(
                player,
                binding.dialog(),
                dialog,
                npc,
                binding.name().orElse(null),
                binding.portrait().orElse(null),
                binding.portraitEntity().orElse(null),
                null);
    }

    private static boolean begin(
            ServerPlayer player,
            ResourceLocation dialogId,
            Dialog dialog,
            @Nullable Entity npc,
            @Nullable Component nameOverride,
            @Nullable ResourceLocation portraitOverride,
            @Nullable ResourceLocation portraitEntityOverride,
            @Nullable String startNode) {
        ZenriLioEvents.Open openEvent = new ZenriLioEvents.Open(player, dialogId, npc);
        // Posted before the existing session is touched, so a cancelled open leaves the current
        // conversation running.
        NeoForge.EVENT_BUS.post(openEvent);
        if (openEvent.isCanceled()) {
            return false;
        }

        DialogSession existing = DialogSessionManager.get(player);
        if (existing != null) {
            // The old session ends here without close(), so no client close is sent; enterNode
            // below sends the new view.
            NeoForge.EVENT_BUS.post(
                    new ZenriLioEvents.Close(player, existing.dialogId(), existing.currentNode(), CloseReason.REPLACED));
            DialogSessionManager.remove(player);
        }

        DialogSession session =
                new DialogSession(player, dialogId, dialog, npc, nameOverride, portraitOverride, portraitEntityOverride);
        // Registered before entering the first node, because enterNode and its actions check that
        // this session is still the active one.
        DialogSessionManager.set(player, session);
        enterNode(session, startNode != null ? startNode : dialog.start());
        return true;
    }

    static void enterNode(DialogSession session, String nodeId) {
        enterNode(session, nodeId, true);
    }

    /** With {@code runOnEnter} false the node is only shown again; its onEnter actions do not repeat. */
    static void enterNode(DialogSession session, String nodeId, boolean runOnEnter) {
        ServerPlayer player = session.player();
        DialogNode node = session.dialog().node(nodeId);
        if (node == null) {
            // Unknown node: end the session with an error
            ZenriLio.LOGGER.error("Dialog {} has no node '{}'", session.dialogId(), nodeId);
            close(session, CloseReason.ERROR);
            return;
        }
        session.setCurrentNode(nodeId);

        PlayerDialogData data = PlayerDialogData.get(player);
        // Recorded and saved before onEnter runs, so the visit counts even when an action
        // redirects or closes.
        data.markVisited(DialogContext.visitKey(session.dialogId(), nodeId));
        PlayerDialogData.save(player, data);

        Component rawSpeaker = resolveSpeaker(session, node);
        DialogContext ctx =
                new DialogContext(player, session.npc(), session.dialogId(), session.dialog(), nodeId, node, rawSpeaker);

        NeoForge.EVENT_BUS.post(new ZenriLioEvents.NodeEnter(player, session.dialogId(), nodeId));
        if (runOnEnter) {
            runActions(node.onEnter(), ctx);
        }
        // Stop if the session was closed or replaced meanwhile, before any control change is
        // applied to it, or if an action asked for one; otherwise a view would go out for a dead session.
        if (!DialogSessionManager.isActive(player, session) || applyControl(session, ctx)) {
            return;
        }

        List<DialogResponse> responses = node.responses();
        List<DialogResponse> visible = new ArrayList<>();
        List<DialogView.Entry> entries = new ArrayList<>();
        for (int i = 0; i < responses.size(); i++) {
            DialogResponse response = responses.get(i);
            // Once-keys use the original index i, not the position among visible responses.
            if (response.once() && data.consumed(onceKey(session.dialogId(), nodeId, i))) {
                continue;
            }
            // A response with no conditions is never locked. Locked ones stay listed but disabled
            // unless hideWhenLocked is set.
            boolean locked = !response.conditions().stream().allMatch(c -> c.test(ctx));
            if (locked && response.hideWhenLocked()) {
                continue;
            }
            visible.add(response);
            entries.add(new DialogView.Entry(ctx.resolve(response.text()), !locked));
        }
        // Same order as entries, so the index the client sends back selects from this list.
        session.setVisibleResponses(visible);

        List<Component> pages = node.text().stream().map(ctx::resolve).toList();
        // Portrait precedence: node, then binding override, then dialog default. The portrait
        // entity has no node level.
        ResourceLocation portrait = node.portrait().or(() -> Optional.ofNullable(session.portraitOverride())).or(session.dialog()::portrait).orElse(null);
        ResourceLocation portraitEntity = Optional.ofNullable(session.portraitEntityOverride()).or(session.dialog()::portraitEntity).orElse(null);
        // -1 when the dialog has no NPC or the entity is not loaded.
        int npcNetId = session.npc() != null ? session.npc().getId() : -1;

        DialogView view = new DialogView(
                ctx.resolve(rawSpeaker),
                Optional.ofNullable(portrait),
                Optional.ofNullable(portraitEntity),
                npcNetId,
                pages,
                entries,
                session.dialog().closable()
        );
        ZenriLioNet.sendShow(player, view);
    }

    /**
     * Handles a player choice. A negative {@code index} is the auto-advance "continue".
     */
    public static void handleChoice(ServerPlayer player, int index) {
        DialogSession session = DialogSessionManager.get(player);
        if (session == null) {
            // No server session, but still send a close so any view open on the client is
            // dismissed.
            ZenriLioNet.sendClose(player, CloseReason.ERROR);
            return;
        }
        DialogNode node = session.dialog().node(session.currentNode());
        if (node == null) {
            close(session, CloseReason.ERROR);
            return;
        }

        if (index < 0) {
            // Without an auto-advance target, continuing ends the conversation as finished.
            node.autoAdvance().ifPresentOrElse(target -> enterNode(session, target), () -> close(session, CloseReason.FINISHED));
            return;
        }

        List<DialogResponse> visible = session.visibleResponses();
        if (index >= visible.size()) {
            // Stale click: the client and the server disagree about what is visible. Re-send the
            // same node without repeating its onEnter actions.
            enterNode(session, session.currentNode(), false);
            return;
        }
        DialogResponse response = visible.get(index);

        Component rawSpeaker = resolveSpeaker(session, node);
        DialogContext ctx = new DialogContext(player, session.npc(), session.dialogId(),
                session.dialog(), session.currentNode(), node, rawSpeaker);
        // Re-check: the click may target a response whose gate flipped
        if (!response.conditions().stream().allMatch(c -> c.test(ctx))) {
            enterNode(session, session.currentNode(), false);
            return;
        }

        // The event carries the visible index, not the index in node.responses().
        ZenriLioEvents.Choice event = new ZenriLioEvents.Choice(player, session.dialogId(), session.currentNode(), index);
        NeoForge.EVENT_BUS.post(event);
        // A cancelled choice changes nothing and sends nothing to the client.
        if (event.isCanceled()) {
            return;
        }

        if (response.once()) {
            // Keyed by the original response index, which is stable across visibility changes
            int original = node.responses().indexOf(response);
            PlayerDialogData data = PlayerDialogData.get(player);
            // Consumed before the actions run, so the response is used up even if an action
            // redirects or closes the dialog.
            data.markConsumed(onceKey(session.dialogId(), session.currentNode(), original));
            PlayerDialogData.save(player, data);
        }

        runActions(response.actions(), ctx);
        if (!DialogSessionManager.isActive(player, session) || applyControl(session, ctx)) {
            return;
        }

        if (response.endsConversation()) {
            close(session, CloseReason.FINISHED);
        } else {
            // A response that does not end the conversation must carry a target, or this throws.
            enterNode(session, response.target().orElseThrow());
        }
    }

    /**
     * Ends a session, removing it only if it is still the player's active one, and posts a close
     * event. Sends a client close unless the reason is {@link CloseReason#REPLACED}.
     */
    public static void close(DialogSession session, CloseReason reason) {
        ServerPlayer player = session.player();
        // Guarded so that closing a stale session never evicts a newer one that replaced it.
        if (DialogSessionManager.isActive(player, session)) {
            DialogSessionManager.remove(player);
        }
        // Posted on every call, including for a session that was no longer active.
        NeoForge.EVENT_BUS.post(new ZenriLioEvents.Close(player, session.dialogId(), session.currentNode(), reason));
        // REPLACED never sends a client close, matching how begin swaps sessions.
        if (reason != CloseReason.REPLACED) {
            try {
                ZenriLioNet.sendClose(player, reason);
            } catch (RuntimeException ignored) {
                // Best effort; a failed send is ignored.
            }
        }
    }
    /**
     * A throwing action is logged and the next one still runs; the first control request stops the
     * rest.
     */
    private static void runActions(List<DialogAction> actions, DialogContext ctx) {
        for (DialogAction action : actions) {
            try {
                action.run(ctx);
            } catch (RuntimeException e) {
                ZenriLio.LOGGER.error("ZenriLio action {} threw", action.getClass().getSimpleName(), e);
            }
            // A requested control change aborts the rest of the set
            if (ctx.control().hasRequest()) {
                return;
            }
        }
    }

    /** Applies a requested control change. Returns true if a request was handled. */
    private static boolean applyControl(DialogSession session, DialogContext ctx) {
        DialogContext.Control control = ctx.control();
        // Priority: opening another dialog beats goto, which beats close; only one is applied.
        // Open reuses this session's NPC and replaces the session through begin. Returns true even
        // if the open fails, so the caller stops either way.
        if (control.openDialog() != null) {
            open(session.player(), control.openDialog(), session.npc(), control.openNode());
            return true;
        }
        if (control.gotoNode() != null) {
            enterNode(session, control.gotoNode());
            return true;
        }
        if (control.shouldClose()) {
            close(session, CloseReason.FINISHED);
            return true;
        }
        return false;
    }

    private static Component resolveSpeaker(DialogSession session, DialogNode node) {
        // Precedence: node speaker, binding name, dialog NPC name, entity name, then a translated
        // placeholder.
        if (node.speaker().isPresent()) {
            return node.speaker().get();
        }
        if (session.nameOverride() != null) {
            return session.nameOverride();
        }
        if (session.dialog().npcName().isPresent()) {
            return session.dialog().npcName().get();
        }
        Entity npc = session.npc();
        return npc != null ? npc.getName() : Component.translatable("gui.zenrilio.unknown_speaker");
    }

    private static String onceKey(ResourceLocation dialogId, String nodeId, int responseIndex) {
        // Example: dialog zenrilio:intro, node start, index 2 gives "zenrilio:intro/start#2".
        return dialogId + "/" + nodeId + "#" + responseIndex;
    }
}
