/*
 * Collects a dialog's settings and nodes step by step, then turns them into an immutable Dialog.
 * Each node is built as soon as node() runs its callback, and each response as soon as response()
 * runs its callback, so later calls cannot change a node or response already added. build() wraps
 * unset nullable fields in empty Optionals and copies the collections. Node ids are not checked
 * here against start, autoAdvance or response targets.
 */
package dev.zenrilio.api.builder;

import dev.zenrilio.api.action.DialogAction;
import dev.zenrilio.api.condition.DialogCondition;
import dev.zenrilio.api.dialog.Dialog;
import dev.zenrilio.api.dialog.DialogNode;
import dev.zenrilio.api.dialog.DialogResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Fluent builder for a {@link Dialog}, with nested builders for its nodes and responses.
 */
public final class DialogBuilder {

    private final ResourceLocation id;
    private Component npcName;
    private ResourceLocation portrait;
    private ResourceLocation portraitEntity;
    /**
     * Used as the first node unless start() overrides it, whether or not a node with this id is
     * ever added.
     */
    private String start = "start";
    private boolean closable = true;
    /**
     * Default auto-close distance, in blocks, passed unchanged to the Dialog.
     */
    private double autoCloseRange = 8.0;
    /**
     * A repeated node id replaces the earlier node. Map.copyOf in build() does not keep insertion
     * order and throws NullPointerException on a null key.
     */
    private final Map<String, DialogNode> nodes = new LinkedHashMap<>();

    private DialogBuilder(ResourceLocation id) {
        this.id = id;
    }

    public static DialogBuilder create(ResourceLocation id) {
        return new DialogBuilder(id);
    }

    /** The id this builder was created with. */
    public ResourceLocation id() {
        return id;
    }

    public DialogBuilder npcName(Component name) {
        this.npcName = name;
        return this;
    }

    /** A plain (untranslatable) name. Prefer a translatable {@link Component} for i18n. */
    public DialogBuilder npcName(String name) {
        return npcName(Component.literal(name));
    }

    public DialogBuilder portrait(ResourceLocation texture) {
        this.portrait = texture;
        return this;
    }

    public DialogBuilder portraitEntity(ResourceLocation entityType) {
        this.portraitEntity = entityType;
        return this;
    }

    /** The node a session starts on. Defaults to {@code "start"}. */
    public DialogBuilder start(String nodeId) {
        this.start = nodeId;
        return this;
    }

    public DialogBuilder notClosable() {
        this.closable = false;
        return this;
    }

    public DialogBuilder autoCloseRange(double blocks) {
        this.autoCloseRange = blocks;
        return this;
    }

    /** Adds a node, configured through the supplied callback. */
    public DialogBuilder node(String nodeId, Consumer<NodeBuilder> spec) {
        // The callback fills a fresh NodeBuilder, which is built right away, so it is not kept for
        // later edits.
        NodeBuilder nb = new NodeBuilder();
        spec.accept(nb);
        nodes.put(nodeId, nb.build());
        return this;
    }

    /**
     * Can be called more than once; each call copies the current nodes, so later node() calls do
     * not change a Dialog already returned.
     */
    public Dialog build() {
        return new Dialog(Optional.ofNullable(npcName), Optional.ofNullable(portrait),
                Optional.ofNullable(portraitEntity), start, Map.copyOf(nodes), closable, autoCloseRange);
    }

    public static final class NodeBuilder {
        private Component speaker;
        private final List<Component> text = new ArrayList<>();
        private ResourceLocation portrait;
        /**
         * Boxed so that an unset speed becomes an empty Optional rather than zero.
         */
        private Float typeSpeed;
        private final List<DialogAction> onEnter = new ArrayList<>();
        private final List<DialogResponse> responses = new ArrayList<>();
        private String autoAdvance;

        public NodeBuilder speaker(Component name) {
            this.speaker = name;
            return this;
        }

        public NodeBuilder speaker(String name) {
            return speaker(Component.literal(name));
        }

        /** Appends one line of text. */
        public NodeBuilder text(Component line) {
            this.text.add(line);
            return this;
        }

        public NodeBuilder text(String line) {
            return text(Component.literal(line));
        }

        public NodeBuilder portrait(ResourceLocation texture) {
            this.portrait = texture;
            return this;
        }

        /** Typewriter speed in characters per second. */
        public NodeBuilder typeSpeed(float charsPerSecond) {
            this.typeSpeed = charsPerSecond;
            return this;
        }

        public NodeBuilder onEnter(DialogAction... actions) {
            // List.of throws NullPointerException on a null action; calling it with no arguments
            // adds nothing.
            this.onEnter.addAll(List.of(actions));
            return this;
        }

        public NodeBuilder autoAdvance(String nodeId) {
            this.autoAdvance = nodeId;
            return this;
        }

        public NodeBuilder response(Consumer<ResponseBuilder> spec) {
            ResponseBuilder rb = new ResponseBuilder();
            spec.accept(rb);
            // Responses keep the order in which response() was called.
            this.responses.add(rb.build());
            return this;
        }

        /**
         * Package-private, so nodes are only built through DialogBuilder.node().
         */
        DialogNode build() {
            return new DialogNode(Optional.ofNullable(speaker), List.copyOf(text), Optional.ofNullable(portrait),
                    Optional.ofNullable(typeSpeed), List.copyOf(onEnter), List.copyOf(responses),
                    Optional.ofNullable(autoAdvance));
        }
    }

    public static final class ResponseBuilder {
        private Component text;
        private final List<DialogCondition> conditions = new ArrayList<>();
        /**
         * Responses whose conditions fail are hidden unless showWhenLocked() clears this flag.
         */
        private boolean hideWhenLocked = true;
        private boolean once = false;
        private final List<DialogAction> actions = new ArrayList<>();
        /**
         * Stays null unless target() or closeDialog() sets it; build() then passes an empty
         * Optional.
         */
        private String target;

        public ResponseBuilder text(Component label) {
            this.text = label;
            return this;
        }

        public ResponseBuilder text(String label) {
            return text(Component.literal(label));
        }

        public ResponseBuilder condition(DialogCondition... conditions) {
            // Conditions add up across calls, so condition(a) followed by condition(b) stores
            // both. A null element makes List.of throw NullPointerException.
            this.conditions.addAll(List.of(conditions));
            return this;
        }

        /** Keeps the response visible when its conditions fail instead of hiding it. */
        public ResponseBuilder showWhenLocked() {
            this.hideWhenLocked = false;
            return this;
        }

        public ResponseBuilder once() {
            this.once = true;
            return this;
        }

        public ResponseBuilder action(DialogAction... actions) {
            this.actions.addAll(List.of(actions));
            return this;
        }

        public ResponseBuilder target(String nodeId) {
            this.target = nodeId;
            return this;
        }

        /** Targets the {@code "end"} node, closing the dialog. */
        public ResponseBuilder closeDialog() {
            // Any earlier target() value is replaced, and the reverse is true as well: the last
            // call wins.
            this.target = "end";
            return this;
        }

        DialogResponse build() {
            // A response with no label gets the literal "..." as its text.
            return new DialogResponse(text != null ? text : Component.literal("..."), List.copyOf(conditions),
                    hideWhenLocked, once, List.copyOf(actions), Optional.ofNullable(target));
        }
    }
}
