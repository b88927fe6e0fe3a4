package dev.zenrilio.api.dialog;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.zenrilio.api.action.DialogAction;
import dev.zenrilio.api.condition.DialogCondition;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

/**
 * One choice the player can pick on a node.
 *
 * {@code conditions} gate the choice; {@code hide_when_locked} decides whether
 * a choice whose conditions fail is hidden. {@link #endsConversation()} is true
 * when the response has no target or targets {@code end} / {@code close}.
 */
public record DialogResponse(
        Component text,
        List<DialogCondition> conditions,
        boolean hideWhenLocked,
        boolean once,
        List<DialogAction> actions,
        Optional<String> target
) {

    /**
     * Only "text" is required. Locked choices are hidden unless hide_when_locked is set to false,
     * and once defaults to false.
     */
    public static final Codec<DialogResponse> CODEC = RecordCodecBuilder.create(i -> i.group(
            ComponentSerialization.CODEC.fieldOf("text").forGetter(DialogResponse::text),
            DialogCondition.CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(DialogResponse::conditions),
            Codec.BOOL.optionalFieldOf("hide_when_locked", true).forGetter(DialogResponse::hideWhenLocked),
            Codec.BOOL.optionalFieldOf("once", false).forGetter(DialogResponse::once),
            DialogAction.CODEC.listOf().optionalFieldOf("actions", List.of()).forGetter(DialogResponse::actions),
            Codec.STRING.optionalFieldOf("target").forGetter(DialogResponse::target)
    ).apply(i, DialogResponse::new));

    /** True when the choice closes the conversation instead of jumping to a node. */
    public boolean endsConversation() {
        // The match ignores case, so "END" or "Close" also end the conversation, as does a missing
        // target.
        return target.isEmpty() || target.get().equalsIgnoreCase("end") || target.get().equalsIgnoreCase("close");
    }
}
