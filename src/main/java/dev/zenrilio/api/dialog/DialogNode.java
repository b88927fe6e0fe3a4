package dev.zenrilio.api.dialog;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.zenrilio.api.action.DialogAction;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;

/**
 * A single beat of a conversation: one or more pages of talk, an optional
 * speaker and portrait override, actions that run on entry, and the choices
 * the player can make.
 *
 * A node with no responses and no {@code auto_advance} is terminal.
 */
public record DialogNode(
        Optional<Component> speaker,
        List<Component> text,
        Optional<ResourceLocation> portrait,
        Optional<Float> typeSpeed,
        List<DialogAction> onEnter,
        List<DialogResponse> responses,
        Optional<String> autoAdvance
) {

    /**
     * {@code text} accepts either a single component or a list of components,
     * which is why it needs the alternative codec below.
     */
    private static final Codec<List<Component>> TEXT_CODEC = Codec.withAlternative(
            ComponentSerialization.CODEC.listOf(),
            ComponentSerialization.CODEC.xmap(List::of, list -> list.get(0))
    );

    /**
     * text, on_enter and responses default to empty lists. speaker, portrait, type_speed and
     * auto_advance default to empty Optionals, so a node may have no text at all.
     */
    public static final Codec<DialogNode> CODEC = RecordCodecBuilder.create(i -> i.group(
            ComponentSerialization.CODEC.optionalFieldOf("speaker").forGetter(DialogNode::speaker),
            TEXT_CODEC.optionalFieldOf("text", List.of()).forGetter(DialogNode::text),
            ResourceLocation.CODEC.optionalFieldOf("portrait").forGetter(DialogNode::portrait),
            Codec.FLOAT.optionalFieldOf("type_speed").forGetter(DialogNode::typeSpeed),
            DialogAction.CODEC.listOf().optionalFieldOf("on_enter", List.of()).forGetter(DialogNode::onEnter),
            DialogResponse.CODEC.listOf().optionalFieldOf("responses", List.of()).forGetter(DialogNode::responses),
            Codec.STRING.optionalFieldOf("auto_advance").forGetter(DialogNode::autoAdvance)
    ).apply(i, DialogNode::new));

    /** True when the node has neither responses nor an auto-advance target. */
    public boolean isTerminal() {
        // Having text or on_enter actions does not stop a node being terminal. An auto_advance
        // counts here even if its target does not exist.
        return responses.isEmpty() && autoAdvance.isEmpty();
    }
}
