// Stand-in for Minecraft's MinecraftServer: one overworld, its players, commands, functions, advancements, scoreboard and task queue.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.functions.CommandFunction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.RandomSource;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

public class MinecraftServer extends BlockableEventLoop implements CommandSource {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Path worldDir;
    private final Commands commands = new Commands();
    private final ServerFunctionManager functions = new ServerFunctionManager(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Scoreboard scoreboard = new Scoreboard();
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private int tickCount;

    public MinecraftServer(Path worldDir, long seed) {
        this.worldDir = worldDir;
        this.overworld = new ServerLevel(this, Level.OVERWORLD, RandomSource.create(seed));
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerFunctionManager getFunctions() {
        return functions;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** The server's own command source: at the world origin with permission 4; its output is printed as [server]. */
    public CommandSourceStack createCommandSourceStack() {
        // Minecraft places the server's command source at the overworld spawn point, but this stub
        // always puts it at the origin.
        return new CommandSourceStack(this, Vec3.ZERO, overworld, 4, "Server", Component.literal("Server"), this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Minecraft's server writes this message to its log, but this stub prints it to standard
        // output.
        System.out.println("[server] " + message.getString());
    }

    public void tickServer() {
        runPendingTasks();
        tickCount++;
        overworld.tick();
        // This stub posts only the Post event. NeoForge also posts ServerTickEvent.Pre, and
        // Minecraft's tick also runs the function manager.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void addReloadListener(PreparableReloadListener listener) {
        reloadListeners.add(listener);
    }

    /** Reloads functions, advancements and every added listener from the mod's data and the world's datapacks. */
    public void reloadResources() {
        ResourceManager manager = new MultiPackResourceManager("data", MultiPackResourceManager.packsIn(worldDir.resolve("datapacks")));
        Map<ResourceLocation, CommandFunction> loadedFunctions = new HashMap<>();
        manager.listResources("function", id -> id.getPath().endsWith(".mcfunction")).forEach((file, resource) -> {
            ResourceLocation id = strip(file, "function/", ".mcfunction");
            try (BufferedReader reader = resource.openAsReader()) {
                loadedFunctions.put(id, new CommandFunction(id, reader.lines().toList()));
            } catch (IOException e) {
                LOGGER.error("Couldn't read function {}", id, e);
            }
        });
        functions.replaceLibrary(loadedFunctions);
        Map<ResourceLocation, AdvancementHolder> loadedAdvancements = new HashMap<>();
        manager.listResources("advancement", id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            ResourceLocation id = strip(file, "advancement/", ".json");
            loadedAdvancements.put(id, new AdvancementHolder(id, readAdvancement(resource, id)));
        });
        advancements.replace(loadedAdvancements);
        for (PreparableReloadListener listener : reloadListeners) {
            listener.reload(manager);
        }
    }

    private static Advancement readAdvancement(Resource resource, ResourceLocation id) {
        Map<String, Criterion> criteria = new LinkedHashMap<>();
        try (BufferedReader reader = resource.openAsReader()) {
            JsonElement json = JsonParser.parseReader(reader);
            json.getAsJsonObject().getAsJsonObject("criteria").entrySet().forEach(e ->
                    criteria.put(e.getKey(), new Criterion(e.getValue().getAsJsonObject().get("trigger").getAsString())));
        } catch (IOException | RuntimeException e) {
            // The advancement is still returned after an error, with only the criteria read before
            // it failed. Minecraft logs the error and leaves that advancement out.
            LOGGER.error("Couldn't load advancement {}", id, e);
        }
        return new Advancement(criteria);
    }

    private static ResourceLocation strip(ResourceLocation file, String prefix, String suffix) {
        String path = file.getPath();
        return ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path.substring(prefix.length(), path.length() - suffix.length()));
    }
}
