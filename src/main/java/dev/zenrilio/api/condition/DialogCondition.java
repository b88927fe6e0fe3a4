package dev.zenrilio.api.condition;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import dev.zenrilio.api.context.DialogContext;
import dev.zenrilio.registry.ZenriLioCodecs;

/**
 * A predicate deciding whether a dialog response is presented and clickable.
 * Built-ins live in {@link DialogConditions}; new types are added via
 * {@code ZenriLioCodecs.registerCondition}.
 */
public interface DialogCondition {

    /** The polymorphic codec for every registered condition type. */
    Codec<DialogCondition> CODEC = ZenriLioCodecs.CONDITION_CODEC;

    /** Evaluates this condition against the current dialog context. */
    boolean test(DialogContext ctx);

    /** The {@link MapCodec} that serialises this exact type. */
    MapCodec<? extends DialogCondition> codec();

    /** The logical opposite of this condition. */
    default DialogCondition negate() {
        // Always wraps in a new Not, so negating twice gives Not(Not(this)), not the original
        // condition.
        return DialogConditions.not(this);
    }
}
