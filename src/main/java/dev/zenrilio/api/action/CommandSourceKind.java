/*
 * Selects one of three command sources, written as "player", "npc" or "server".
 */
package dev.zenrilio.api.action;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

public enum CommandSourceKind implements StringRepresentable {
    PLAYER("player"),
    NPC("npc"),
    SERVER("server");

    /**
     * Encodes and decodes each constant by its getSerializedName() string.
     */
    public static final Codec<CommandSourceKind> CODEC = StringRepresentable.fromEnum(CommandSourceKind::values);

    private final String name;

    CommandSourceKind(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
