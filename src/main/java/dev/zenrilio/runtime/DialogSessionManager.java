package dev.zenrilio.runtime;

import dev.zenrilio.config.ZenriLioConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;

/**
 * Tracks which players are mid-conversation, keyed by player UUID.
 * Opening, closing and disconnect handling all go through here.
 */
public final class DialogSessionManager {
    private static final Map<UUID, DialogSession> SESSIONS = new ConcurrentHashMap<>();

    private DialogSessionManager() {}

    static void set(ServerPlayer player, DialogSession session) {
        // Replaces any existing session for this player without closing it.
        SESSIONS.put(player.getUUID(), session);
    }

    @Nullable
    public static DialogSession get(ServerPlayer player) {
        return SESSIONS.get(player.getUUID());
    }

    public static boolean isActive(ServerPlayer player, DialogSession session) {
        // Compares by identity, so a session that has since been replaced reports false.
        return SESSIONS.get(player.getUUID()) == session;
    }

    /** Is this player currently in any conversation? */
    public static boolean isTalking(ServerPlayer player) {
        return SESSIONS.containsKey(player.getUUID());
    }

    static void remove(ServerPlayer player) {
        SESSIONS.remove(player.getUUID());
    }

    public static void closeFor(ServerPlayer player, CloseReason reason) {
        DialogSession s = SESSIONS.get(player.getUUID());
        if (s != null) DialogFlow.close(s, reason);
    }

    public static void closeAll(CloseReason reason) {
        // Iterate a snapshot so that closing a session can change SESSIONS without disturbing this
        // loop.
        for (DialogSession s : Map.copyOf(SESSIONS).values()) {
            DialogFlow.close(s, reason);
        }
        // Clear after closing so the map always ends empty, even if closing leaves an entry
        // behind.
        SESSIONS.clear();
    }

    /**
     * Closes every session in which the given entity takes part, either as
     * the talking player or as the NPC.
     */
    public static void interruptFor(LivingEntity entity) {
        if (SESSIONS.isEmpty()) return;
        for (DialogSession s : Map.copyOf(SESSIONS).values()) {
            if (s.player() == entity || s.npc() == entity) {
                DialogFlow.close(s, CloseReason.INTERRUPTED);
            }
        }
    }

    /**
     * Per-tick maintenance. Walks every active session and:
     *   - closes the session if the player or NPC is gone, or if the player
     *     has drifted out of range (radius resolved from the dialog override
     *     or the global config default),
     *   - otherwise calls {@link #holdStill} to keep a living mob NPC frozen
     *     and facing the player.
     */
    public static void tickAll(MinecraftServer server) {
        if (SESSIONS.isEmpty()) return;
        for (DialogSession s : Map.copyOf(SESSIONS).values()) {
            ServerPlayer player = s.player();
            if (player.isRemoved() || player.hasDisconnected()) {
                DialogFlow.close(s, CloseReason.DISCONNECT);
                continue;
            }
            // Sessions without an NPC skip the NPC and range checks.
            if (!s.hasNpc()) continue;
            Entity npcEntity = s.npc();
            if (npcEntity == null || npcEntity.isRemoved()) {
                DialogFlow.close(s, CloseReason.NPC_GONE);
                continue;
            }

            double autoCloseRange = s.dialog().autoCloseRange();
            // A dialog range of zero or below means use the global config default.
            if (autoCloseRange <= 0) autoCloseRange = ZenriLioConfig.autoCloseRange.get();
            // Compare squared lengths to skip a square root. A range of 8 becomes a limit of 64.
            if (player.distanceToSqr(npcEntity) > autoCloseRange * autoCloseRange) {
                DialogFlow.close(s, CloseReason.OUT_OF_RANGE);
                continue;
            }

            // Non-mob or dead NPCs are kept open but not held.
            if (npcEntity instanceof Mob mob && mob.isAlive()) {
                holdStill(mob, player);
            }
        }
    }

    /**
     * Strip horizontal motion and movement input from a mob so it stands
     * still and faces the talking player.
     */
    private static void holdStill(Mob mob, ServerPlayer player) {
        // Cancel any in-progress navigation / movement immediately.
        mob.getNavigation().stop();
        mob.getMoveControl().setWantedPosition(mob.getX(), mob.getY(), mob.getZ(), 0.0D);
        // Zero only X and Z so gravity and falling still act on the mob.
        mob.setDeltaMovement(mob.getDeltaMovement().multiply(0.0D, 1.0D, 0.0D));
        mob.setXxa(0.0F);
        mob.setYya(0.0F);
        mob.setZza(0.0F);
        mob.setJumping(false);

        // Point the head and body at the talking player.
        mob.getLookControl().setLookAt(player.getX(), player.getEyeY(), player.getZ(), 30.0F, 30.0F);
        // atan2 gives the angle from +X; minus 90 turns it into a Minecraft yaw, where 0 faces +Z.
        // A player at +Z gives 90 - 90 = 0.
        float yaw = (float) (Mth.atan2(player.getZ() - mob.getZ(), player.getX() - mob.getX()) * (180.0F / Math.PI)) - 90.0F;
        mob.setYRot(yaw);
        mob.yBodyRot = yaw;
        mob.yHeadRot = yaw;
        mob.setYHeadRot(yaw);
    }
}
