// Stand-in for Minecraft's PreparableReloadListener: something that reloads itself from the packs (run in one step here).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
