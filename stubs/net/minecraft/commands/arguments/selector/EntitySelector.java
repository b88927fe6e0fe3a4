// Stand-in for Minecraft's EntitySelector: a parsed @s/@p/@a/@e/@n selector, name or UUID, with an optional type filter.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * @param kind 's', 'p', 'a', 'e', 'n', or 0 for a player name or UUID given in {@code name}
 * @param type the entity type to keep, or null for any
 */
public record EntitySelector(char kind, @Nullable String name, @Nullable EntityType<?> type) {

    public List<Entity> findEntities(CommandSourceStack source) {
        List<Entity> found = new ArrayList<>();
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        switch (kind) {
            case 's' -> {
                if (source.getEntity() != null) found.add(source.getEntity());
            }
            case 'a', 'p' -> found.addAll(players);
            case 'e', 'n' -> found.addAll(source.getLevel().getAllEntities());
            default -> {
                for (ServerPlayer player : players) {
                    if (player.getGameProfile().getName().equals(name)) found.add(player);
                }
                UUID uuid = parseUuid(name);
                if (found.isEmpty() && uuid != null && source.getLevel().getEntity(uuid) != null) {
                    found.add(source.getLevel().getEntity(uuid));
                }
            }
        }
        found.removeIf(e -> e.isRemoved() || (type != null && e.getType() != type));
        if (kind == 'p' || kind == 'n') {
            Vec3 at = source.getPosition();
            found.sort(Comparator.comparingDouble(e -> e.position().distanceToSqr(at)));
            return found.isEmpty() ? found : List.of(found.get(0));
        }
        return found;
    }

    @Nullable
    private static UUID parseUuid(@Nullable String text) {
        try {
            return text == null ? null : UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
