package dev.zenrilio.attachment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/**
 * Persistent per-player dialog state, stored via NeoForge data attachment
 * ({@link ZenriLioAttachments#PLAYER_DATA}) and carried across death.
 *
 * <p>It tracks three things:
 * <ul>
 *   <li><b>Flags</b> — numeric state; a value of 0 is not stored.</li>
 *   <li><b>Visited</b> — keys of visited nodes.</li>
 *   <li><b>Consumed</b> — one-time markers.</li>
 * </ul>
 */
public final class PlayerDialogData {

    /**
     * Sets are written as lists, in HashSet iteration order, which is not fixed. Absent keys
     * decode as empty collections.
     */
    public static final Codec<PlayerDialogData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("flags", Map.of()).forGetter(d -> d.flags),
            Codec.STRING.listOf().optionalFieldOf("visited", List.of()).forGetter(d -> new ArrayList<>(d.visited)),
            Codec.STRING.listOf().optionalFieldOf("consumed", List.of()).forGetter(d -> new ArrayList<>(d.consumed)))
        .apply(i, (flagMap, visitedList, consumedList) ->
            new PlayerDialogData(flagMap, visitedList, consumedList)));

    /** Mutable so changes can be applied in place. */
    private final Map<String, Integer> flags;
    private final Set<String> visited;
    private final Set<String> consumed;

    public PlayerDialogData() {
        this(Map.of(), List.of(), List.of());
    }

    /**
     * Copies every input into mutable collections, so immutable inputs such as Map.of() or decoded
     * lists can still be changed later. Duplicate list entries collapse into one set entry.
     */
    public PlayerDialogData(Map<String, Integer> flags, List<String> visited, List<String> consumed) {
        this.flags = new HashMap<>(flags);
        this.visited = new HashSet<>(visited);
        this.consumed = new HashSet<>(consumed);
    }

    // ---- Flags ----

    public int getFlag(String key) {
        return flags.getOrDefault(key, 0);
    }

    /**
     * Zero is never stored: setting 0 removes the key, so getFlag's default and the encoded map
     * agree. E.g. flag 3 plus addFlag(-3) drops the key.
     */
    public void setFlag(String key, int value) {
        if (value == 0) flags.remove(key); else flags.put(key, value);
    }

    /**
     * Plain int addition, so a sum past Integer.MAX_VALUE wraps to a negative value.
     */
    public void addFlag(String key, int delta) {
        setFlag(key, getFlag(key) + delta);
    }

    /**
     * Immutable snapshot; later changes to this data do not show up in it.
     */
    public Map<String, Integer> flags() {
        return Map.copyOf(flags);
    }

    // ---- Visited nodes ----

    public boolean visited(String key) {
        return visited.contains(key);
    }

    public void markVisited(String key) {
        visited.add(key);
    }

    // ---- Consumed once-flags ----

    public boolean consumed(String key) {
        return consumed.contains(key);
    }

    public void markConsumed(String key) {
        consumed.add(key);
    }

    /**
     * Reset dialogue progress — visited nodes and consumed once-flags — while keeping numeric
     * state ({@link #flags}).
     */
    public void clearProgress() {
        visited.clear();
        consumed.clear();
    }

    /** Full reset: progress plus all flags. */
    public void clearAll() {
        flags.clear();
        visited.clear();
        consumed.clear();
    }

    // ---- Access ----

    /** The {@code player}'s dialog state, created on demand if absent. */
    public static PlayerDialogData get(ServerPlayer player) {
        // getData builds the default through the attachment factory on first access, so the result
        // is never null.
        return player.getData(ZenriLioAttachments.PLAYER_DATA.get());
    }

    /** Explicitly write the state back to the player. */
    public static void save(ServerPlayer player, PlayerDialogData data) {
        // Needed when data is a different instance from the one get() returned; in-place changes
        // already act on the attached object.
        player.setData(ZenriLioAttachments.PLAYER_DATA.get(), data);
    }
}
