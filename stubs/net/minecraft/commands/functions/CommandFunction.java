// Stand-in for Minecraft's CommandFunction: a datapack function, as its command lines.
package net.minecraft.commands.functions;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record CommandFunction(ResourceLocation id, List<String> lines) {
}
