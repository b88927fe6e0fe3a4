/*
 * Holds the per-conversation state for one player: the player, the optional NPC entity, the dialog
 * and its id, the current node, and the NPC's display name. Flag reads go straight to
 * PlayerDialogData, and each flag change fetches that data, changes it, then hands it to save.
 * Text is personalised by walking a Component tree and replacing %key% tokens, first from built-in
 * keys and then from variables stored with setVar. Actions record what should happen next on the
 * shared Control, which callers check with hasRequest.
 */
package dev.zenrilio.api.context;

import dev.zenrilio.api.dialog.Dialog;
import dev.zenrilio.api.dialog.DialogNode;
import dev.zenrilio.attachment.PlayerDialogData;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;

import org.jetbrains.annotations.Nullable;

/**
 * Everything an action, condition or placeholder resolver needs to behave:
 * who the player is talking to, where they are in the tree, and the control
 * surface used to steer that tree once the player answers.
 */
public final class DialogContext {

    /**
     * A token is lowercase letters, digits and underscores between percent signs, so
     * "%npc_profession%" matches with group 1 "npc_profession", while "%Player%" does not match
     * and stays in the text as typed.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%([a-z0-9_]+)%");

    private final ServerPlayer player;
    @Nullable private final Entity npc;
    private final ResourceLocation dialogId;
    private final Dialog dialog;
    @Nullable private final String nodeId;
    @Nullable private final DialogNode node;
    private final Component npcName;
    /**
     * Filled only by setVar and read by lookup only for keys that are not built-in, so
     * setVar("player", "x") never changes what %player% shows.
     */
    private final Map<String, String> vars = new HashMap<>();
    /**
     * One Control per context, so every action run with this context writes its requests to the
     * same object.
     */
    private final Control control = new Control();

    public DialogContext(ServerPlayer player, @Nullable Entity npc, ResourceLocation dialogId,
                         Dialog dialog, @Nullable String nodeId, @Nullable DialogNode node, Component npcName) {
        this.player = player;
        this.npc = npc;
        this.dialogId = dialogId;
        this.dialog = dialog;
        this.nodeId = nodeId;
        this.node = node;
        this.npcName = npcName;
    }

    public ServerPlayer player() { return player; }
    @Nullable public Entity npc() { return npc; }
    /**
     * Fails with a NullPointerException and this message when the player has no server.
     */
    public MinecraftServer server() { return Objects.requireNonNull(player.getServer(), "ServerPlayer has no server"); }
    public ResourceLocation dialogId() { return dialogId; }
    public Dialog dialog() { return dialog; }
    @Nullable public String nodeId() { return nodeId; }
    @Nullable public DialogNode node() { return node; }
    public Component npcName() { return npcName; }
    public Control control() { return control; }

    public int getFlag(String key) {
        return PlayerDialogData.get(player).getFlag(key);
    }

    public void setFlag(String key, int value) {
        // The change is made on the object returned by get and then passed to save, in that order,
        // so both mutators keep the get-change-save sequence together.
        PlayerDialogData data = PlayerDialogData.get(player);
        data.setFlag(key, value);
        PlayerDialogData.save(player, data);
    }

    public void addFlag(String key, int delta) {
        PlayerDialogData data = PlayerDialogData.get(player);
        data.addFlag(key, delta);
        PlayerDialogData.save(player, data);
    }

    public boolean hasVisited(String nodeKey) {
        // Builds the key from this context's own dialog id, so visits in another dialog need the
        // two-argument overload.
        return PlayerDialogData.get(player).visited(visitKey(dialogId, nodeKey));
    }

    public boolean hasVisited(ResourceLocation otherDialog, String nodeKey) {
        return PlayerDialogData.get(player).visited(visitKey(otherDialog, nodeKey));
    }

    /**
     * Yields "namespace:path/node", e.g. dialog "zenrilio:intro" and node "start" give
     * "zenrilio:intro/start".
     */
    public static String visitKey(ResourceLocation dialog, String node) {
        // ResourceLocation prints as "namespace:path", so a node id containing "/" shares the same
        // separator.
        return dialog + "/" + node;
    }

    public void setVar(String key, String value) {
        vars.put(key, value);
    }

    // ------------------------------------------------------- placeholders

    /** Replace {@code %name%} tokens in literal text. */
    public String resolvePlain(String input) {
        // Without a '%' no token can match, so the input string is returned unchanged and no
        // builder is made.
        if (input.indexOf('%') < 0) {
            return input;
        }
        Matcher m = PLACEHOLDER.matcher(input);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String value = lookup(m.group(1));
            // quoteReplacement keeps '$' and '\' in a value literal instead of reading them as
            // group references. An unknown key, where lookup gives null, puts the whole token
            // back, so "%foo%" stays "%foo%".
            m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group(0)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Replace placeholders inside every literal segment, style preserved. */
    public Component resolve(Component in) {
        MutableComponent out;
        ComponentContents contents = in.getContents();
        // Only literal text is rewritten; any other contents, such as translatable text, are
        // copied as they are, so tokens inside them stay unreplaced.
        if (contents instanceof PlainTextContents.LiteralContents literal) {
            out = Component.literal(resolvePlain(literal.text()));
        } else {
            out = MutableComponent.create(contents);
        }
        out.setStyle(in.getStyle());
        // Siblings are resolved recursively, so the copy keeps the same tree shape and each part
        // keeps its own style.
        for (Component sibling : in.getSiblings()) {
            out.append(resolve(sibling));
        }
        return out;
    }

    @Nullable
    private String lookup(String key) {
        // Built-in keys are checked before vars and win over them; "node" gives an empty string
        // when the context has no node id.
        return switch (key) {
            case "player" -> player.getGameProfile().getName();
            case "player_display" -> player.getDisplayName().getString();
            case "npc" -> npcName.getString();
            case "npc_profession" -> npcProfession();
            case "dialog" -> dialogId.toString();
            case "node" -> nodeId == null ? "" : nodeId;
            default -> vars.get(key);
        };
    }

    private String npcProfession() {
        if (npc instanceof Villager villager) {
            VillagerProfession profession = villager.getVillagerData().getProfession();
            ResourceLocation id = BuiltInRegistries.VILLAGER_PROFESSION.getKey(profession);
            // A profession missing from the registry, or the NONE profession, falls back to
            // "villager".
            if (id == null || profession == VillagerProfession.NONE) {
                return "villager";
            }
            String path = id.getPath();
            // Upper-cases only the first character of the registry path, so "minecraft:librarian"
            // gives "Librarian" and underscores stay as they are. A missing NPC or one that is not
            // a villager gives "traveler".
            return Character.toUpperCase(path.charAt(0)) + path.substring(1);
        }
        return "traveler";
    }

    // -------------------------------------------------------------- control

    /**
     * Mutable request bag: open another dialog, jump to a node, or close the
     * conversation.
     */
    public static final class Control {
        /**
         * Each request overwrites the last one of its kind; open sets the dialog and the node
         * together, so a later open replaces both.
         */
        @Nullable private ResourceLocation openDialog;
        @Nullable private String openNode;
        @Nullable private String gotoNode;
        private boolean close;

        public void open(ResourceLocation dialog, @Nullable String node) {
            this.openDialog = dialog;
            this.openNode = node;
        }

        public void goTo(String node) {
            this.gotoNode = node;
        }

        public void close() {
            this.close = true;
        }

        @Nullable public ResourceLocation openDialog() { return openDialog; }
        @Nullable public String openNode() { return openNode; }
        @Nullable public String gotoNode() { return gotoNode; }
        public boolean shouldClose() { return close; }

        /**
         * openNode is not checked on its own, because it is only set together with openDialog
         * through open.
         */
        public boolean hasRequest() {
            return openDialog != null || gotoNode != null || close;
        }
    }
}
