// Stand-in for Minecraft's CommandBuildContext: the registry access handed to argument types; the stand-in's arguments need none.
package net.minecraft.commands;

public interface CommandBuildContext {
}
