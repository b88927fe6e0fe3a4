/*
 * Carries one resolved dialog page from server to client, along with a hand-written stream codec.
 * The encoder writes the fields in a fixed order, and the decoder must read them back in exactly
 * that order. Lists are sent as a varint count followed by their elements. Optional ids are sent
 * as a presence flag followed by the id.
 */
package dev.zenrilio.net;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * A fully-resolved page as the client needs it: the speaker, optional portraits, the NPC's
 * entity id, the text pages and the choice entries.
 */
public record DialogView(Component speaker, Optional<ResourceLocation> portrait, Optional<ResourceLocation> portraitEntity,
                         int npcEntityId, List<Component> pages, List<Entry> entries, boolean closable) {

    /**
     * Field order on the wire is speaker, portrait, portraitEntity, npcEntityId, page count and
     * pages, entry count and entries, then closable. Any change must be made to both lambdas in
     * the same way.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DialogView> STREAM_CODEC = StreamCodec.of(
            (buf, v) -> {
                ComponentSerialization.STREAM_CODEC.encode(buf, v.speaker());
                // A portrait that is absent costs one false boolean and no id bytes.
                writeOptionalId(buf, v.portrait());
                writeOptionalId(buf, v.portraitEntity());
                buf.writeVarInt(v.npcEntityId());
                buf.writeVarInt(v.pages().size());
                for (Component page : v.pages()) {
                    ComponentSerialization.STREAM_CODEC.encode(buf, page);
                }
                buf.writeVarInt(v.entries().size());
                for (Entry entry : v.entries()) {
                    ComponentSerialization.STREAM_CODEC.encode(buf, entry.label());
                    buf.writeBoolean(entry.enabled());
                }
                buf.writeBoolean(v.closable());
            },
            buf -> {
                Component speaker = ComponentSerialization.STREAM_CODEC.decode(buf);
                Optional<ResourceLocation> portrait = readOptionalId(buf);
                Optional<ResourceLocation> portraitEntity = readOptionalId(buf);
                int npcEntityId = buf.readVarInt();
                int pageCount = buf.readVarInt();
                // The decoded count is used only to size the list; the loop then reads exactly
                // that many components.
                List<Component> pages = new ArrayList<>(pageCount);
                for (int i = 0; i < pageCount; i++) {
                    pages.add(ComponentSerialization.STREAM_CODEC.decode(buf));
                }
                int entryCount = buf.readVarInt();
                List<Entry> entries = new ArrayList<>(entryCount);
                for (int i = 0; i < entryCount; i++) {
                    // Java evaluates arguments left to right, so the label is read before the
                    // enabled flag, matching the encoder's order.
                    entries.add(new Entry(ComponentSerialization.STREAM_CODEC.decode(buf), buf.readBoolean()));
                }
                boolean closable = buf.readBoolean();
                // List.copyOf makes the decoded lists unmodifiable.
                return new DialogView(speaker, portrait, portraitEntity, npcEntityId, List.copyOf(pages), List.copyOf(entries), closable);
            }
    );

    private static void writeOptionalId(RegistryFriendlyByteBuf buf, Optional<ResourceLocation> id) {
        buf.writeBoolean(id.isPresent());
        id.ifPresent(buf::writeResourceLocation);
    }

    private static Optional<ResourceLocation> readOptionalId(RegistryFriendlyByteBuf buf) {
        // The flag must be read first: true means an id follows, false means nothing does.
        return buf.readBoolean() ? Optional.of(buf.readResourceLocation()) : Optional.empty();
    }

    /**
     * Counts every entry, disabled ones included, so a page whose choices are all disabled still
     * reports that it has choices.
     */
    public boolean hasChoices() {
        return !entries.isEmpty();
    }

    /** A choice as displayed: its label and whether it can be taken. */
    public record Entry(Component label, boolean enabled) {
    }
}
