package dev.zenrilio.attachment;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Data attachment types registered by ZenriLio, each serialized with a codec.
 */
public final class ZenriLioAttachments {

    private ZenriLioAttachments() {}

    /**
     * This register must be added to the mod event bus, or PLAYER_DATA and NPC_DIALOG never exist.
     * PLAYER_DATA is copied on death; NPC_DIALOG defaults to NONE.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
        DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "zenrilio");

    /**
     * Per-player dialog state (flags/visited/consumed), copied across death.
     */
    public static final Supplier<AttachmentType<PlayerDialogData>> PLAYER_DATA = ATTACHMENTS.register(
        "player_data",
        () -> AttachmentType.builder(PlayerDialogData::new)
            .serialize(PlayerDialogData.CODEC)
            .copyOnDeath()
            .build());

    /**
     * Per-mob dialog assignment — which dialog a mob runs; defaults to {@link NpcDialog#NONE}.
     */
    public static final Supplier<AttachmentType<NpcDialog>> NPC_DIALOG = ATTACHMENTS.register(
        "npc_dialog",
        () -> AttachmentType.builder(() -> NpcDialog.NONE)
            .serialize(NpcDialog.CODEC)
            .build());
}
