// Stand-in for Minecraft's MoveControl: where a mob wants to step next and how fast, kept as plain state.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.phys.Vec3;

public class MoveControl {
    private Vec3 wanted = Vec3.ZERO;
    private double speed;

    public void setWantedPosition(double x, double y, double z, double speed) {
        this.wanted = new Vec3(x, y, z);
        this.speed = speed;
    }
}
