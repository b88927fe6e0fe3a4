// Stand-in for Minecraft's LookControl: the point a mob wants to look at, kept as plain state.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class LookControl {
    @Nullable
    private Vec3 lookAt;

    public void setLookAt(double x, double y, double z, float yMax, float xMax) {
        lookAt = new Vec3(x, y, z);
    }
}
