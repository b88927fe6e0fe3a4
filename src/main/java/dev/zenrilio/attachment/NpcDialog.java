package dev.zenrilio.attachment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.zenrilio.ZenriLio;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;

/**
 * A mob's dialog assignment: the dialog to run plus optional presentation overrides —
 * {@link #name} for the speaker label, {@link #portrait} for a portrait texture and
 * {@link #portraitEntity} for an entity type shown as the portrait.
 */
public record NpcDialog(ResourceLocation dialog, Optional<Component> name, Optional<ResourceLocation> portrait,
        Optional<ResourceLocation> portraitEntity) {

    /**
     * Sentinel for "no dialog assigned" and the default of the NPC_DIALOG attachment. isNone
     * compares the whole record, so zenrilio:none with any override set is not NONE.
     */
    public static final NpcDialog NONE = new NpcDialog(ZenriLio.id("none"), Optional.empty(), Optional.empty(),
            Optional.empty());

    /**
     * Only "dialog" is required; empty overrides are left out when encoding. The portraitEntity
     * component uses the snake_case key "portrait_entity".
     */
    public static final Codec<NpcDialog> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.fieldOf("dialog").forGetter(NpcDialog::dialog),
            ComponentSerialization.CODEC.optionalFieldOf("name").forGetter(NpcDialog::name),
            ResourceLocation.CODEC.optionalFieldOf("portrait").forGetter(NpcDialog::portrait),
            ResourceLocation.CODEC.optionalFieldOf("portrait_entity").forGetter(NpcDialog::portraitEntity))
        .apply(i, NpcDialog::new));

    /** A plain dialog assignment with no overrides. */
    public static NpcDialog of(ResourceLocation dialog) {
        return new NpcDialog(dialog, Optional.empty(), Optional.empty(), Optional.empty());
    }

    public boolean isNone() {
        return equals(NONE);
    }
}
