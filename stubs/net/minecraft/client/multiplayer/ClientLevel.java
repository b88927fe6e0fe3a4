// Stand-in for Minecraft's ClientLevel: the client's view of the level, tracking the integrated server's entities.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level {
    private final ServerLevel tracked;

    public ClientLevel(ServerLevel tracked) {
        super(tracked.dimension(), true, RandomSource.create(0));
        this.tracked = tracked;
    }

    @Override
    public long getGameTime() {
        return tracked.getGameTime();
    }

    /** The tracked entity with this network id. */
    @Nullable
    @Override
    public Entity getEntity(int id) {
        return tracked.getEntity(id);
    }
}
