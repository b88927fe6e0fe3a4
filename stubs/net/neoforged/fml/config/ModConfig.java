// Stand-in for NeoForge's ModConfig: one registered config file of a mod.
package net.neoforged.fml.config;

import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String modId) {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    /** "zenrilio-common.toml" for the common config of mod zenrilio. */
    public String getFileName() {
        return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }
}
