/*
 * Mod entry point that wires the mod into the NeoForge lifecycle. The constructor bootstraps the
 * codecs, registers the attachments, payload and common-setup listeners and both configs, then
 * subscribes the class's static handlers to the game event bus. The running server is kept in a
 * static field between the starting and stopped events. The stopped event closes every dialog
 * session before that field is cleared.
 */
package dev.zenrilio;

import com.mojang.logging.LogUtils;

import dev.zenrilio.attachment.ZenriLioAttachments;
import dev.zenrilio.builtin.BuiltinDialogs;
import dev.zenrilio.command.ZenriLioCommand;
import dev.zenrilio.config.ZenriLioConfig;
import dev.zenrilio.net.ZenriLioNet;
import dev.zenrilio.registry.ZenriLioCodecs;
import dev.zenrilio.runtime.CloseReason;
import dev.zenrilio.runtime.DialogSessionManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

@Mod(ZenriLio.MODID)
public final class ZenriLio {
    /**
     * Namespace used by id(), so every id built through it has the form "zenrilio:path".
     */
    public static final String MODID = "zenrilio";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Shared static state, assigned on ServerStartingEvent and reset on ServerStoppedEvent, so it
     * reads null before the first start and after each stop.
     */
    private static @Nullable MinecraftServer server;

    public ZenriLio(IEventBus modBus, ModContainer container) {
        // Runs directly in the constructor, before any of the listeners below are added.
        ZenriLioCodecs.bootstrap();
        ZenriLioAttachments.ATTACHMENTS.register(modBus);

        modBus.addListener(ZenriLioNet::registerPayloads);
        modBus.addListener(ZenriLio::onCommonSetup);

        container.registerConfig(ModConfig.Type.COMMON, ZenriLioConfig.COMMON_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, ZenriLioConfig.CLIENT_SPEC);

        // Registering the class rather than an instance subscribes only its static @SubscribeEvent
        // methods.
        NeoForge.EVENT_BUS.register(ZenriLio.class);
        LOGGER.info("ZenriLio API loaded — say something nice to an NPC.");
    }

    private static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the built-in dialog registration out of the parallel setup phase onto
        // the main thread.
        event.enqueueWork(BuiltinDialogs::registerAll);
    }

    /** Shorthand for {@code ResourceLocation.fromNamespaceAndPath("zenrilio", path)}. */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    /** String key for an id, in {@code namespace:path} form. */
    public static String key(ResourceLocation id) {
        // For example, id("intro") gives the key "zenrilio:intro".
        return id.toString();
    }

    /** The running server, or {@code null} when none is up. */
    public static @Nullable MinecraftServer getServer() {
        return server;
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        server = event.getServer();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Sessions are closed with SHUTDOWN while the server reference is still set, and only then
        // is the field cleared.
        DialogSessionManager.closeAll(CloseReason.SHUTDOWN);
        server = null;
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The command tree gets both the dispatcher and the build context supplied by this event.
        ZenriLioCommand.register(event.getDispatcher(), event.getBuildContext());
    }
}
