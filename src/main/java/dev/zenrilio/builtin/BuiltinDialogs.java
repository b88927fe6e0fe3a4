/*
 * Registers three sample dialogs through ZenriLioAPI.registerDialog. Each is built with
 * DialogBuilder under an id whose path is auto_ followed by the same vanilla entity path that is
 * given to portraitEntity, with a speaker name and an auto-close range of 6.0. Every dialog begins
 * at node "start". Each response either moves to a second node through target or ends the session
 * with closeDialog. None of these dialogs exist until registerAll is called.
 */
package dev.zenrilio.builtin;

import dev.zenrilio.ZenriLio;
import dev.zenrilio.api.ZenriLioAPI;
import dev.zenrilio.api.action.DialogActions;
import dev.zenrilio.api.builder.DialogBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Example dialogs for the {@code zenrilio:auto_<entity_path>} auto-entity convention.
 */
public final class BuiltinDialogs {

    /**
     * Holds only static registration code, so it is never instantiated.
     */
    private BuiltinDialogs() {}

    /** Registers all built-in auto-entity dialogs. */
    public static void registerAll() {
        // Each id is zenrilio:auto_ plus the vanilla entity path it belongs to, following the
        // convention in the class doc.
        registerAutoVillager();
        // Same pattern as the villager: id auto_iron_golem paired with portrait entity iron_golem.
        registerIronGolem();
        // Same pattern: id auto_warden paired with portrait entity warden.
        registerWarden();
    }

    /** Villager: a profession-aware, non-committal chat. */
    private static void registerAutoVillager() {
        // From start, the first response runs the openTrades action, the second goes to "news",
        // and the third closes. The "news" node's only exit is a close, so every path through this
        // dialog ends in closeDialog.
        ZenriLioAPI.registerDialog(DialogBuilder.create(ZenriLio.id("auto_villager"))
            .npcName("Villager")
            .portraitEntity(ResourceLocation.withDefaultNamespace("villager"))
            .autoCloseRange(6.0)
            .node("start", n -> n
                .speaker("%npc_profession%")
                .text("Oh — hello there, %player%.")
                .text("Safe travels. The roads have been quiet lately.")
                .response(r -> r.text("Show me your wares.").action(DialogActions.openTrades()))
                .response(r -> r.text("Heard any news?").target("news"))
                .response(r -> r.text("Farewell.").closeDialog()))
            .node("news", n -> n
                .text("News? Ha. Same as ever — crops, weather, the odd wandering trader.")
                .response(r -> r.text("Thanks anyway.").closeDialog())));
    }

    /** Iron Golem: stoic, gently melancholic. */
    private static void registerIronGolem() {
        // The second response leads to "shake", whose single response closes. The first response
        // closes straight from start.
        ZenriLioAPI.registerDialog(DialogBuilder.create(ZenriLio.id("auto_iron_golem"))
            .npcName("Iron Golem")
            .portraitEntity(ResourceLocation.withDefaultNamespace("iron_golem"))
            .autoCloseRange(6.0)
            .node("start", n -> n
                .text("The golem's head swivels toward you with a low mechanical groan.")
                .text("A single wilted poppy is clutched in one massive fist. It is not offered.")
                .response(r -> r.text("\"...good talk.\"").closeDialog())
                .response(r -> r.text("[Attempt a handshake]").target("shake")))
            .node("shake", n -> n
                .text("You grip an iron finger the size of your forearm. The golem permits this "
                    + "for exactly one second, then resumes standing guard.")
                .response(r -> r.text("[Retreat, dignity intact]").closeDialog())));
    }

    /** Warden: terrifying, silent-first, punishes curiosity. */
    private static void registerWarden() {
        // Only the first response reaches "mistake". Entering that node runs its onEnter action,
        // which shows a dark red action-bar line before its text. The second response closes
        // without visiting it.
        ZenriLioAPI.registerDialog(DialogBuilder.create(ZenriLio.id("auto_warden"))
            .npcName("Warden")
            .portraitEntity(ResourceLocation.withDefaultNamespace("warden"))
            .autoCloseRange(6.0)
            .node("start", n -> n
                .text("The Warden goes utterly still. The heart in its chest pulses, slow and enormous.")
                .text("It cannot see you. It heard you speak. It is listening now.")
                .response(r -> r.text("\"...nice weather we're having.\"").target("mistake"))
                .response(r -> r.text("[Say nothing. Back away very, very slowly.]").closeDialog()))
            .node("mistake", n -> n
                .onEnter(DialogActions.actionBar(
                    Component.literal("That was unwise.").withStyle(ChatFormatting.DARK_RED)))
                .text("The heartbeat quickens. Something like recognition surfaces in the dark — then fury.")
                .response(r -> r.text("[RUN]").closeDialog())));
    }
}
