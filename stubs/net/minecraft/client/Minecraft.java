// Stand-in for Minecraft's Minecraft client: the open screen, the client level, font, sounds, client resources and a main-thread queue.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.thread.BlockableEventLoop;

import org.jetbrains.annotations.Nullable;

public class Minecraft extends BlockableEventLoop {
    /** The fixed GUI size screens are laid out at. */
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;

    private static Minecraft instance;

    @Nullable
    public Screen screen;
    @Nullable
    public ClientLevel level;
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    private final Path resourcePacks;
    private ResourceManager resourceManager;
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    @Nullable
    private MinecraftServer singleplayerServer;

    public Minecraft(Path runDir) {
        this.resourcePacks = runDir.resolve("resourcepacks");
        this.resourceManager = new MultiPackResourceManager("assets", MultiPackResourceManager.packsIn(resourcePacks));
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Closes the open screen (if any) and opens the new one at the GUI size; null only closes. */
    public void setScreen(@Nullable Screen next) {
        if (screen != null) {
            screen.removed();
        }
        screen = next;
        if (next != null) {
            next.init(this, GUI_WIDTH, GUI_HEIGHT);
            System.out.println("[screen] opened " + next.getTitle().getString());
        } else {
            System.out.println("[screen] closed");
        }
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    @Nullable
    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(@Nullable MinecraftServer server) {
        this.singleplayerServer = server;
    }

    public void addReloadListener(PreparableReloadListener listener) {
        reloadListeners.add(listener);
    }

    /** Reads the resource packs again and runs every client reload listener (F3+T). */
    public void reloadResourcePacks() {
        resourceManager = new MultiPackResourceManager("assets", MultiPackResourceManager.packsIn(resourcePacks));
        reloadListeners.forEach(listener -> listener.reload(resourceManager));
    }

    /** The texture as an image, or null when no pack has it or it is not a readable PNG. */
    @Nullable
    public BufferedImage texture(ResourceLocation id) {
        Resource resource = resourceManager.getResource(id).orElse(null);
        if (resource == null) {
            return null;
        }
        try (InputStream in = resource.open()) {
            return ImageIO.read(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** One client tick: queued work, then the open screen. */
    public void tick() {
        runPendingTasks();
        if (screen != null) {
            screen.tick();
        }
    }
}
