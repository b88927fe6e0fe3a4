// Stand-in for Minecraft's LivingEntity: health, body and head rotation, movement input and age.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float yBodyRot;
    public float yHeadRot;
    private float health = 20.0F;
    private float xxa, yya, zza;
    private boolean jumping;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        // Stored unclamped here, unlike Minecraft, which clamps health to between 0 and the
        // maximum health.
        this.health = health;
    }

    public boolean isAlive() {
        return !isRemoved() && health > 0;
    }

    public boolean isBaby() {
        return false;
    }

    public void setYHeadRot(float rot) {
        this.yHeadRot = rot;
    }

    public void setXxa(float xxa) {
        this.xxa = xxa;
    }

    public void setYya(float yya) {
        this.yya = yya;
    }

    public void setZza(float zza) {
        this.zza = zza;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }
}
