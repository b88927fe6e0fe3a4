/*
 * Registers two custom dialog types under the mod's namespace: a condition that passes at or above
 * a health threshold, and an action that heals up to a cap. Datapack JSON can then name them by
 * type id. Common setup queues a code-built healer dialog whose two responses use that condition
 * in opposite ways. Four game-bus listeners log each stage of a dialog. The open listener vetoes
 * the healer for sneaking players before it logs, and the close listener reports the 'healed' flag
 * and whether the 'done' node was reached.
 */
package example.addon;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.zenrilio.api.ZenriLioAPI;
import dev.zenrilio.api.action.DialogAction;
import dev.zenrilio.api.action.DialogActions;
import dev.zenrilio.api.builder.DialogBuilder;
import dev.zenrilio.api.condition.DialogCondition;
import dev.zenrilio.api.condition.DialogConditions;
import dev.zenrilio.api.context.DialogContext;
import dev.zenrilio.api.event.ZenriLioEvents;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * A small add-on that uses the ZenriLio API: a custom condition and action type (usable from datapack
 * JSON too), a healer dialog built in code, and listeners for the dialog events.
 */
@Mod(ZenriLioExample.MODID)
public final class ZenriLioExample {
    public static final String MODID = "zenrilio_example";
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Shared by the dialog registration and by the open and close listeners, which filter on it or
     * report it.
     */
    private static final ResourceLocation HEALER = ResourceLocation.fromNamespaceAndPath(MODID, "healer");

    /**
     * The codecs are registered while the mod is constructed, before common setup. A datapack
     * dialog naming a type id that was never registered fails to parse, as the unknown-type test
     * shows.
     */
    public ZenriLioExample(IEventBus modBus, ModContainer container) {
        ZenriLioAPI.registerCondition(ResourceLocation.fromNamespaceAndPath(MODID, "min_health"), MinHealth.CODEC);
        ZenriLioAPI.registerAction(ResourceLocation.fromNamespaceAndPath(MODID, "heal"), Heal.CODEC);
        // Setup goes on the mod bus; the dialog events are fired on the game bus, so their
        // listeners go there.
        modBus.addListener(ZenriLioExample::onCommonSetup);
        NeoForge.EVENT_BUS.addListener(ZenriLioExample::onOpen);
        NeoForge.EVENT_BUS.addListener(ZenriLioExample::onNodeEnter);
        NeoForge.EVENT_BUS.addListener(ZenriLioExample::onChoice);
        NeoForge.EVENT_BUS.addListener(ZenriLioExample::onClose);
    }

    private static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the registration on the main thread after the parallel setup stage.
        // Below 20 health the first response is available. At 20 or more, showWhenLocked keeps it
        // visible but locked, and the second response is the one that can be chosen. The first
        // response heals 5, adds 1 to the player's 'healed' flag and moves to 'done'. 'done' has
        // no responses, so the player can only continue, which ends the dialog with reason
        // FINISHED.
        event.enqueueWork(() -> ZenriLioAPI.registerDialog(DialogBuilder.create(HEALER)
                .npcName("Healer")
                .node("start", n -> n
                        .text("Hello, %player%. Let me have a look at you.")
                        .response(r -> r.text("Please heal me.").condition(DialogConditions.not(new MinHealth(20))).showWhenLocked()
                                .action(new Heal(5), DialogActions.addFlag("healed", 1)).target("done"))
                        .response(r -> r.text("I feel fine.").condition(new MinHealth(20)).closeDialog()))
                .node("done", n -> n.text("There you go. Come back any time."))));
    }

    /**
     * Canceling first means the log line below reports cancelled: true for a sneaking player.
     */
    private static void onOpen(ZenriLioEvents.Open event) {
        // The one visible cancellation: the healer will not talk to a sneaking player.
        if (event.getDialogId().equals(HEALER) && event.getPlayer().isShiftKeyDown()) {
            event.setCanceled(true);
            event.getPlayer().sendSystemMessage(Component.literal("The healer does not talk to players who sneak."));
        }
        // getDialog returns an optional; an unknown id logs 0 nodes instead of failing.
        LOGGER.info("Open {} ({} nodes) for {}, cancelled: {}, already talking: {}", event.getDialogId(),
                ZenriLioAPI.getDialog(event.getDialogId()).map(d -> d.nodes().size()).orElse(0),
                event.getPlayer().getGameProfile().getName(), event.isCanceled(), ZenriLioAPI.isTalking(event.getPlayer()));
    }

    private static void onNodeEnter(ZenriLioEvents.NodeEnter event) {
        LOGGER.info("NodeEnter {} {}", event.getDialogId(), event.getNodeId());
    }

    private static void onChoice(ZenriLioEvents.Choice event) {
        LOGGER.info("Choice {} {} #{}", event.getDialogId(), event.getNodeId(), event.getResponseIndex());
    }

    private static void onClose(ZenriLioEvents.Close event) {
        // Both values are per-player progress read at close. After one heal and reaching 'done'
        // this logs healed 1 and visited true.
        LOGGER.info("Close {} at {} ({}), healed {} time(s), visited done: {}", event.getDialogId(), event.getNodeId(), event.getReason(),
                ZenriLioAPI.getFlag(event.getPlayer(), "healed"), ZenriLioAPI.hasVisited(event.getPlayer(), HEALER, "done"));
    }

    /** Passes when the player's health is at least {@code min}. */
    public record MinHealth(float min) implements DialogCondition {
        /**
         * The "min" field is required, so a JSON condition without it does not decode.
         */
        public static final MapCodec<MinHealth> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.FLOAT.fieldOf("min").forGetter(MinHealth::min)).apply(i, MinHealth::new));

        @Override
        public boolean test(DialogContext ctx) {
            // The comparison is inclusive: with min 20, health 20 passes, so
            // DialogConditions.not(new MinHealth(20)) fails and the heal response stays locked.
            return ctx.player().getHealth() >= min;
        }

        @Override
        public MapCodec<? extends DialogCondition> codec() {
            return CODEC;
        }
    }

    /** Gives the player {@code amount} health back, up to 20, and tells them. */
    public record Heal(float amount) implements DialogAction {
        /**
         * When "amount" is omitted it defaults to 4. The code-built healer uses 5 and the datapack
         * clinic in the tests uses 1.
         */
        public static final MapCodec<Heal> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.FLOAT.optionalFieldOf("amount", 4f).forGetter(Heal::amount)).apply(i, Heal::new));

        @Override
        public void run(DialogContext ctx) {
            // The result is capped at 20, so health 17 plus 5 gives 20, not 22. The message reads
            // health after setHealth and so reports the capped value.
            ctx.player().setHealth(Math.min(20, ctx.player().getHealth() + amount));
            ctx.player().sendSystemMessage(Component.literal("You feel better (health " + ctx.player().getHealth() + ")."));
        }

        @Override
        public MapCodec<? extends DialogAction> codec() {
            return CODEC;
        }
    }
}
