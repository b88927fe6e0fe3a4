package dev.zenrilio.api.action;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import dev.zenrilio.api.context.DialogContext;
import dev.zenrilio.registry.ZenriLioCodecs;

/** A side effect run against a dialog context. */
public interface DialogAction {
    /**
     * Decoding and encoding go through the shared action codec in ZenriLioCodecs.
     */
    Codec<DialogAction> CODEC = ZenriLioCodecs.ACTION_CODEC;

    void run(DialogContext context);

    /**
     * This should return the codec registered for this action's type.
     */
    MapCodec<? extends DialogAction> codec();
}
