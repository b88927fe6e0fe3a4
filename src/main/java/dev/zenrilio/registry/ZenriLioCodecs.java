/*
 * Keeps two concurrent maps from resource ids to map codecs, one for dialog conditions and one for
 * dialog actions, and builds dispatch codecs on top of them. Decoding reads the object's "type"
 * id, looks up the registered codec and decodes the same object's remaining fields with it.
 * Encoding asks the value for its codec and finds that codec's id by reference. Types must be
 * registered before data that names them is parsed, and bootstrap adds the built-ins once.
 */
package dev.zenrilio.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import dev.zenrilio.ZenriLio;
import dev.zenrilio.api.action.DialogAction;
import dev.zenrilio.api.action.DialogActions;
import dev.zenrilio.api.condition.DialogCondition;
import dev.zenrilio.api.condition.DialogConditions;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Name-keyed registry for condition and action codec types.
 *
 * <p>Built-ins self-register once via {@link #bootstrap()}, and the first registration of an id wins.
 */
public final class ZenriLioCodecs {
    private ZenriLioCodecs() {}

    private static final Map<ResourceLocation, MapCodec<? extends DialogCondition>> CONDITIONS =
            new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, MapCodec<? extends DialogAction>> ACTIONS =
            new ConcurrentHashMap<>();

    /**
     * Read and written only inside the synchronized bootstrap, so its monitor guards it.
     */
    private static boolean bootstrapped = false;

    /** Registers a condition codec type. First registration wins. */
    public static void registerCondition(ResourceLocation id, MapCodec<? extends DialogCondition> codec) {
        // putIfAbsent returns the earlier codec when the id is taken, so a second registration of
        // that id leaves the first codec in place and only logs a warning.
        if (CONDITIONS.putIfAbsent(id, codec) != null) {
            ZenriLio.LOGGER.warn("Duplicate ZenriLio condition type ignored: {}", id);
        }
    }

    /** Registers an action codec type. First registration wins. */
    public static void registerAction(ResourceLocation id, MapCodec<? extends DialogAction> codec) {
        if (ACTIONS.putIfAbsent(id, codec) != null) {
            ZenriLio.LOGGER.warn("Duplicate ZenriLio action type ignored: {}", id);
        }
    }

    public static Optional<ResourceLocation> conditionId(MapCodec<? extends DialogCondition> codec) {
        // Reverse lookup by reference identity over every entry: a codec instance that was never
        // registered, even one equal to a registered one, yields empty and makes encoding fail. If
        // one codec sits under two ids, the id returned depends on map iteration order.
        return CONDITIONS.entrySet().stream().filter(e -> e.getValue() == codec).map(Map.Entry::getKey).findFirst();
    }

    public static Optional<ResourceLocation> actionId(MapCodec<? extends DialogAction> codec) {
        return ACTIONS.entrySet().stream().filter(e -> e.getValue() == codec).map(Map.Entry::getKey).findFirst();
    }

    /**
     * Decoding the type registry yields the codec of the matching condition or action, which is then
     * applied to the shared JSON object. Encoding maps back through the registry identity.
     */
    public static final Codec<MapCodec<? extends DialogCondition>> CONDITION_TYPE_CODEC = ResourceLocation.CODEC
            .flatXmap(
                    id -> Optional.<MapCodec<? extends DialogCondition>>ofNullable(CONDITIONS.get(id))
                            .map(DataResult::success)
                            .orElseGet(() -> DataResult.error(() -> "Unknown zenrilio condition type: " + id)),
                    codec -> conditionId(codec)
                            .map(DataResult::success)
                            .orElseGet(() -> DataResult.error(() -> "Unregistered zenrilio condition codec")));

    /**
     * Same lookup as the condition type codec, over the action map; an unknown id gives a
     * DataResult error, not an exception.
     */
    public static final Codec<MapCodec<? extends DialogAction>> ACTION_TYPE_CODEC = ResourceLocation.CODEC
            .flatXmap(
                    id -> Optional.<MapCodec<? extends DialogAction>>ofNullable(ACTIONS.get(id))
                            .map(DataResult::success)
                            .orElseGet(() -> DataResult.error(() -> "Unknown zenrilio action type: " + id)),
                    codec -> actionId(codec)
                            .map(DataResult::success)
                            .orElseGet(() -> DataResult.error(() -> "Unregistered zenrilio action codec")));

    /**
     * The type codec reads the "type" field, and dispatch then decodes the rest of the same object
     * with the chosen MapCodec. When encoding, DialogCondition::codec supplies the codec whose id
     * is written back under "type".
     */
    public static final Codec<DialogCondition> CONDITION_CODEC = CONDITION_TYPE_CODEC
            .dispatch("type", DialogCondition::codec, codec -> codec);

    public static final Codec<DialogAction> ACTION_CODEC = ACTION_TYPE_CODEC
            .dispatch("type", DialogAction::codec, codec -> codec);

    /** Registers the built-in condition and action types. Idempotent. */
    public static synchronized void bootstrap() {
        if (bootstrapped) {
            return;
        }
        // Set before registering, so a nested call from the built-in registration on the same
        // thread returns early, and a registration that throws is not retried by later calls.
        bootstrapped = true;
        DialogConditions.registerBuiltins();
        DialogActions.registerBuiltins();
        // The counts cover everything in the maps, including types registered before bootstrap
        // ran.
        ZenriLio.LOGGER.debug("Registered {} condition types and {} action types", CONDITIONS.size(), ACTIONS.size());
    }
}
