// Stand-in for Minecraft's Criterion: one named condition of an advancement, by its trigger id.
package net.minecraft.advancements;

public record Criterion(String trigger) {
}
