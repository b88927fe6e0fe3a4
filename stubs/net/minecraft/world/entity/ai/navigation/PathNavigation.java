// Stand-in for Minecraft's PathNavigation: the spot a mob is walking to, kept as plain state (no AI sets one here).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class PathNavigation {
    @Nullable
    private Vec3 target;

    public void stop() {
        target = null;
    }
}
