// Stand-in for the game and NeoForge's loader: loads the mods, runs the integrated server and client, and plays typed lines.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.lwjgl.glfw.GLFW;

/** Start: {@code standin.Host [--run DIR] [--mod CLASS]... [--seed N]}, then type lines (see the README). */
public final class Host {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final UUID DEV = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8));

    private final Path runDir;
    private final List<Class<?>> modClasses;
    private final long seed;
    private MinecraftServer server;
    private Minecraft client;
    private ServerPlayer player;
    private BufferedImage shotImage;

    public Host(Path runDir, List<Class<?>> modClasses, long seed) {
        this.runDir = runDir;
        this.modClasses = modClasses;
        this.seed = seed;
    }

    public static void main(String[] args) throws Exception {
        Path run = Path.of("run");
        List<Class<?>> mods = new ArrayList<>(List.of(Class.forName("dev.zenrilio.ZenriLio")));
        long seed = System.nanoTime();
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--run" -> run = Path.of(args[i + 1]);
                case "--mod" -> mods.add(Class.forName(args[i + 1]));
                case "--seed" -> seed = Long.parseLong(args[i + 1]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        Host host = new Host(run, mods, seed);
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.strip().equals("quit")) {
                break;
            }
            host.run(line);
        }
        host.quit();
    }

    /** Loads the mods as NeoForge does, starts the server and the client, loads the world, and lets Dev join. */
    public void start() throws ReflectiveOperationException, IOException {
        IEventBus modBus = BusBuilder.builder().build();
        Map<String, ModContainer> containers = new LinkedHashMap<>();
        List<Class<?>> found = new ArrayList<>();
        for (Class<?> modClass : modClasses) {
            found.addAll(classesIn(modClass.getPackageName()));
        }
        // Common entry points first, then client-only ones.
        found.sort(Comparator.comparing(c -> c.isAnnotationPresent(Mod.class) && List.of(c.getAnnotation(Mod.class).dist()).equals(List.of(Dist.CLIENT))));
        for (Class<?> c : found) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null) {
                ModContainer container = containers.computeIfAbsent(mod.value(), ModContainer::new);
                // Only an (IEventBus, ModContainer) constructor is looked up; FML also accepts
                // constructors that take a subset of these or a Dist.
                c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            }
        }
        for (Class<?> c : found) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && containers.containsKey(subscriber.modid())) {
                // Every subscriber of a loaded mod goes on the game bus, whatever bus or dist it
                // names; FML picks the bus from the annotation and skips classes meant for the
                // other dist.
                NeoForge.EVENT_BUS.register(c);
            }
        }
        // Only the attachment type registry gets a RegisterEvent here; NeoForge posts one for
        // every registry.
        modBus.post(new RegisterEvent(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, NeoForgeRegistries.ATTACHMENT_TYPES));
        for (ModContainer container : containers.values()) {
            for (ModConfig config : container.getConfigs()) {
                // Every config type is read from run/config; NeoForge keeps server configs per
                // world, in its serverconfig folder.
                config.getSpec().load(runDir.resolve("config").resolve(config.getFileName()));
            }
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent()).runQueuedWork();

        client = new Minecraft(runDir);
        modBus.post(new RegisterClientReloadListenersEvent()).getListeners().forEach(client::addReloadListener);
        server = new MinecraftServer(runDir.resolve("world"), seed);
        client.setSingleplayerServer(server);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(), new CommandBuildContext() {
        }));
        NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners().forEach(server::addReloadListener);
        server.reloadResources();
        client.reloadResourcePacks();

        JsonObject save = loadWorld();
        player = new ServerPlayer(server, server.overworld(), new GameProfile(DEV, "Dev"), 4);
        player.setPos(0, 64, 0);
        // Only the player's attachments are restored; the game also loads the player's position,
        // inventory and the rest of its saved data.
        JsonObject saved = save.getAsJsonObject("player");
        if (saved != null) {
            readAttachments(player, saved);
        }
        server.getPlayerList().getPlayers().add(player);
        server.overworld().addFreshEntity(player);
        // The client level wraps the server's own overworld; in the game the client keeps a
        // separate level that is filled in from packets.
        client.level = new ClientLevel(server.overworld());
        settle();
        System.out.println("[host] Dev joined minecraft:overworld at 0 64 0");
    }

    /** Plays one typed line. */
    public void run(String typed) {
        // Chat trims what is sent; Tab completion sees the line as typed, trailing space included.
        String line = typed.startsWith("suggest ") ? typed.stripLeading() : typed.strip();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        String[] words = line.split(" +");
        try {
            if (line.startsWith("/")) {
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            } else {
                play(words, line);
            }
        } catch (RuntimeException | IOException e) {
            System.out.println("[error] " + e);
        }
        settle();
    }

    private void play(String[] w, String line) throws IOException {
        ServerLevel level = server.overworld();
        switch (w[0]) {
            case "spawn" -> {
                Entity entity = EntityType.byString(w[1]).map(type -> (Entity) type.create(level)).orElse(null);
                if (entity == null) throw new IllegalArgumentException("Unknown entity type " + w[1]);
                if (w.length > 2) entity.setCustomName(Component.literal(line.split(" +", 3)[2]));
                spawn(entity);
            }
            case "use" -> {
                ItemStack held = player.getInventory().getSelected();
                if (!(held.getItem() instanceof SpawnEggItem egg)) {
                    System.out.println("[host] nothing happens");
                    return;
                }
                Entity entity = egg.getType().create(level);
                entity.setCustomName(held.get(DataComponents.CUSTOM_NAME));
                held.shrink(1);
                spawn(entity);
            }
            case "interact" -> interact(entity(w[1]));
            case "hurt" -> {
                LivingEntity target = w[1].equals("me") ? player : (LivingEntity) entity(w[1]);
                // When the event is not cancelled, health drops by exactly 1, with no damage
                // source, armour or invulnerability time, unlike the game's hurt().
                if (!NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(target, 1)).isCanceled()) {
                    target.setHealth(target.getHealth() - 1);
                    System.out.println("[host] " + target.getName().getString() + " takes 1 damage, health " + target.getHealth());
                }
            }
            case "remove" -> entity(w[1]).discard();
            case "move" -> player.setPos(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "sneak" -> player.setShiftKeyDown(Boolean.parseBoolean(w[1]));
            case "hold" -> hold(BuiltInRegistries.ITEM.get(ResourceLocation.parse(w[1])), w.length > 2 ? Integer.parseInt(w[2]) : 0);
            case "op" -> player.setPermissionLevel(Integer.parseInt(w[1]));
            case "score" -> {
                Scoreboard scoreboard = server.getScoreboard();
                scoreboard.setScore(player, scoreboard.addObjective(w[1]), Integer.parseInt(w[2]));
            }
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    server.tickServer();
                    client.tick();
                }
            }
            case "click" -> {
                Screen screen = openScreen();
                if (w.length > 1) {
                    AbstractWidget widget = (AbstractWidget) screen.children().get(Integer.parseInt(w[1]));
                    screen.mouseClicked(widget.getX() + 4, widget.getY() + 4, 0);
                } else {
                    screen.mouseClicked(Minecraft.GUI_WIDTH - 40, Minecraft.GUI_HEIGHT - 40, 0);
                }
            }
            case "key" -> openScreen().keyPressed(switch (w[1]) {
                case "esc" -> GLFW.GLFW_KEY_ESCAPE;
                case "space" -> GLFW.GLFW_KEY_SPACE;
                case "enter" -> GLFW.GLFW_KEY_ENTER;
                default -> throw new IllegalArgumentException("Unknown key " + w[1]);
            }, 0, 0);
            case "screen" -> {
                GuiGraphics g = render();
                System.out.println("[screen] " + client.screen.getTitle().getString());
                g.drawnText().forEach(text -> System.out.println("  " + text));
                g.drawnTextures().stream().distinct().forEach(tex -> System.out.println("  texture " + tex));
            }
            case "shot" -> {
                GuiGraphics g = render();
                Path file = Path.of(w[1]);
                ImageIO.write(shotImage, "png", file.toFile());
                System.out.println("[host] saved " + file.toAbsolutePath() + " (" + g.drawnText().size() + " text runs)");
            }
            case "inv" -> {
                for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                    ItemStack stack = player.getInventory().getItem(i);
                    if (!stack.isEmpty()) {
                        System.out.println("[inv] slot " + i + ": " + stack + " \"" + stack.getHoverName().getString() + "\"");
                    }
                }
            }
            case "entities" -> level.getAllEntities().forEach(e -> System.out.println("[entity] " + describe(e)));
            case "suggest" -> {
                String partial = line.substring("suggest ".length()).replaceFirst("^/", "");
                var dispatcher = server.getCommands().getDispatcher();
                List<Suggestion> list = dispatcher.getCompletionSuggestions(dispatcher.parse(partial, player.createCommandSourceStack())).join().getList();
                System.out.println("[suggest] " + list.stream().map(Suggestion::getText).collect(Collectors.joining(" ")));
            }
            case "reload" -> {
                server.reloadResources();
                client.reloadResourcePacks();
            }
            case "die" -> die();
            default -> System.out.println("[host] unknown line: " + line);
        }
    }

    /** Draws the open screen once over a plain backdrop into {@link #shotImage}. */
    private GuiGraphics render() {
        Screen screen = openScreen();
        shotImage = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D sky = shotImage.createGraphics();
        sky.setColor(new java.awt.Color(0x6E9A4F));
        sky.fillRect(0, 0, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        GuiGraphics g = new GuiGraphics(shotImage, client::texture);
        screen.render(g, 0, 0, 0);
        return g;
    }

    private Screen openScreen() {
        if (client.screen == null) throw new IllegalStateException("no screen is open");
        return client.screen;
    }

    private void spawn(Entity entity) {
        entity.setPos(player.getX() + 2, player.getY(), player.getZ());
        if (server.overworld().addFreshEntity(entity)) {
            System.out.println("#" + entity.getId() + " " + entity.getType() + " " + entity.getUUID());
        }
    }

    /** Selects the first slot holding the item; without one, or with a count given, puts a new stack in hand. */
    private void hold(Item item, int count) {
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize() && count == 0; i++) {
            if (!inventory.getItem(i).isEmpty() && inventory.getItem(i).is(item)) {
                inventory.selected = i;
                return;
            }
        }
        inventory.setItem(inventory.selected, new ItemStack(item, Math.max(count, 1)));
    }

    /** Right-click: the main hand, then the off hand unless the first was handled; unhandled, the game's own interaction runs. */
    private void interact(Entity target) {
        for (InteractionHand hand : InteractionHand.values()) {
            PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, target));
            if (event.isCanceled()) {
                System.out.println("[host] " + hand + " interaction cancelled: " + event.getCancellationResult());
                return;
            }
            if (target instanceof Villager villager && !villager.isBaby()) {
                if (villager.getOffers().isEmpty()) {
                    villager.level().playSound(null, villager.getX(), villager.getY(), villager.getZ(), SoundEvents.VILLAGER_NO, SoundSource.NEUTRAL, 1, 1);
                } else {
                    villager.setTradingPlayer(player);
                    villager.openTradingScreen(player, villager.getDisplayName(), villager.getVillagerData().getLevel());
                }
                return;
            }
        }
        System.out.println("[host] nothing happens");
    }

    /** Dies and respawns: a new player object at spawn, keeping only the attachments copied on death. */
    private void die() {
        // The cancellation of the damage event is ignored, and no LivingDeathEvent,
        // PlayerEvent.Clone or PlayerRespawnEvent is posted, though the game posts these around
        // death and respawn.
        NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(player, player.getHealth()));
        ServerPlayer old = player;
        old.discard();
        server.getPlayerList().getPlayers().remove(old);
        player = new ServerPlayer(server, server.overworld(), old.getGameProfile(), old.getPermissionLevel());
        player.setPos(0, 64, 0);
        old.attachments().forEach((type, value) -> {
            if (type.copyOnDeath()) player.attachments().put(type, value);
        });
        server.getPlayerList().getPlayers().add(player);
        server.overworld().addFreshEntity(player);
        System.out.println("[chat] Dev died and respawned");
    }

    /** Logs Dev out, stops the server, saves the world. */
    public void quit() throws IOException {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.disconnect();
        server.getPlayerList().getPlayers().remove(player);
        settle();
        // No ServerStoppingEvent comes before this, and the world is saved only after the stopped
        // listeners have run; the game saves while stopping, before ServerStoppedEvent.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        settle();
        saveWorld();
        System.out.println("[host] world saved, bye");
    }

    /** Runs the work both sides have queued (network payloads, server tasks) until none is left. */
    private void settle() {
        while (client.runPendingTasks() | server.runPendingTasks()) {
            // keep going: work may queue more work
        }
    }

    private Entity entity(String ref) {
        String key = ref.startsWith("#") ? ref.substring(1) : ref;
        for (Entity e : server.overworld().getAllEntities()) {
            if (String.valueOf(e.getId()).equals(key) || e.getUUID().toString().equals(key)) return e;
        }
        throw new IllegalArgumentException("No entity " + ref);
    }

    private String describe(Entity e) {
        StringBuilder out = new StringBuilder(String.format("#%d %s \"%s\" at %.1f %.1f %.1f yaw %.1f", e.getId(), e.getType(),
                e.getName().getString(), e.getX(), e.getY(), e.getZ(), e.getYRot()));
        if (e instanceof Villager v) {
            out.append(" ").append(BuiltInRegistries.VILLAGER_PROFESSION.getKey(v.getVillagerData().getProfession()).getPath())
                    .append("/").append(v.getVillagerData().getLevel()).append(v.isBaby() ? " baby" : "");
        }
        writeAttachments(e).entrySet().forEach(a -> out.append(" ").append(a.getKey()).append("=").append(a.getValue()));
        return out.toString();
    }

    // ---- the saved world: <run>/world/level.json ----

    private JsonObject loadWorld() throws IOException {
        // The world is one JSON file that holds only the listed entity fields, in place of the
        // game's NBT level and region files.
        Path file = runDir.resolve("world/level.json");
        if (!Files.exists(file)) return new JsonObject();
        JsonObject save = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        for (JsonElement element : save.getAsJsonArray("entities")) {
            JsonObject json = element.getAsJsonObject();
            Entity entity = EntityType.byString(json.get("type").getAsString()).orElseThrow().create(server.overworld());
            entity.setUUID(UUID.fromString(json.get("uuid").getAsString()));
            JsonArray pos = json.getAsJsonArray("pos");
            entity.setPos(pos.get(0).getAsDouble(), pos.get(1).getAsDouble(), pos.get(2).getAsDouble());
            entity.setYRot(json.get("yaw").getAsFloat());
            if (json.has("name")) entity.setCustomName(ComponentSerialization.CODEC.decodeJson(json.get("name")).getOrThrow());
            entity.setCustomNameVisible(json.get("name_visible").getAsBoolean());
            if (entity instanceof Villager v) {
                v.setVillagerData(new VillagerData(BuiltInRegistries.VILLAGER_PROFESSION.get(ResourceLocation.parse(json.get("profession").getAsString())),
                        json.get("level").getAsInt()));
                v.setBaby(json.get("baby").getAsBoolean());
            }
            readAttachments(entity, json);
            server.overworld().addFreshEntity(entity);
        }
        return save;
    }

    private void saveWorld() throws IOException {
        JsonObject save = new JsonObject();
        JsonObject savedPlayer = new JsonObject();
        savedPlayer.add("attachments", writeAttachments(player));
        save.add("player", savedPlayer);
        JsonArray entities = new JsonArray();
        for (Entity e : server.overworld().getAllEntities()) {
            if (e instanceof ServerPlayer) continue;
            JsonObject json = new JsonObject();
            json.addProperty("type", e.getType().toString());
            json.addProperty("uuid", e.getUUID().toString());
            JsonArray pos = new JsonArray();
            pos.add(e.getX());
            pos.add(e.getY());
            pos.add(e.getZ());
            json.add("pos", pos);
            json.addProperty("yaw", e.getYRot());
            if (e.getCustomName() != null) json.add("name", ComponentSerialization.CODEC.encodeJson(e.getCustomName()).getOrThrow());
            json.addProperty("name_visible", e.isCustomNameVisible());
            if (e instanceof Villager v) {
                json.addProperty("profession", BuiltInRegistries.VILLAGER_PROFESSION.getKey(v.getVillagerData().getProfession()).toString());
                json.addProperty("level", v.getVillagerData().getLevel());
                json.addProperty("baby", v.isBaby());
            }
            json.add("attachments", writeAttachments(e));
            entities.add(json);
        }
        save.add("entities", entities);
        Files.createDirectories(runDir.resolve("world"));
        Files.writeString(runDir.resolve("world/level.json"), GSON.toJson(save));
    }

    /** Every attachment that has a codec, encoded with it, by attachment id. */
    @SuppressWarnings("unchecked")
    private static JsonObject writeAttachments(Entity entity) {
        JsonObject out = new JsonObject();
        entity.attachments().forEach((type, value) -> {
            Codec<Object> codec = (Codec<Object>) type.codec();
            if (codec != null) {
                // Attachments are written as JSON through their codec; NeoForge stores them as NBT
                // through the attachment's serializer.
                out.add(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), codec.encodeStart(JsonOps.INSTANCE, value).getOrThrow());
            }
        });
        return out;
    }

    @SuppressWarnings("unchecked")
    private static void readAttachments(Entity entity, JsonObject json) {
        json.getAsJsonObject("attachments").entrySet().forEach(a -> {
            AttachmentType<Object> type = (AttachmentType<Object>) NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(a.getKey()));
            if (type != null && type.codec() != null) {
                entity.setData(type, type.codec().parse(JsonOps.INSTANCE, a.getValue()).getOrThrow());
            }
        });
    }

    /** Every class in the package (and below) of a mod's main class, as NeoForge scans a mod file. */
    private static List<Class<?>> classesIn(String packageName) throws ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        for (String path : Classpath.list(packageName.replace('.', '/'))) {
            if (path.endsWith(".class")) {
                Class<?> c = Class.forName(path.substring(0, path.length() - 6).replace('/', '.'), false,
                        Thread.currentThread().getContextClassLoader());
                if (!Modifier.isAbstract(c.getModifiers()) || c.isAnnotationPresent(EventBusSubscriber.class)) classes.add(c);
            }
        }
        return classes;
    }
}
