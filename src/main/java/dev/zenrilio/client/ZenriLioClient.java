/*
 * Client-only entry point that adds a resource reload listener, so ZenriLioTextures.invalidate
 * runs each time client resources reload.
 */
package dev.zenrilio.client;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

/** Client-only bootstrap: texture-cache invalidation on resource reload. */
@Mod(value = "zenrilio", dist = Dist.CLIENT)
public final class ZenriLioClient {

    /**
     * The container argument is accepted but not used.
     */
    public ZenriLioClient(IEventBus modBus, ModContainer container) {
        modBus.addListener(ZenriLioClient::onRegisterReloadListeners);
    }

    private static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // The cast turns the lambda into the listener's single reload method.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> ZenriLioTextures.invalidate());
    }
}
