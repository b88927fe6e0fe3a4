// Stand-in for Mojang's Codec: a two-way JSON converter for one type.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = of(json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()
            ? DataResult.success(json.getAsString()) : DataResult.error(() -> "Not a string: " + json),
            s -> DataResult.success(new JsonPrimitive(s)));
    /**
     * Decoding uses intValueExact, so a number with a fraction such as 1.5 gives an error in this
     * stub, while DataFixerUpper's Codec.INT reads through Number.intValue and would give 1.
     */
    Codec<Integer> INT = numeric("an int", BigDecimal::intValueExact);
    Codec<Boolean> BOOL = of(json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isBoolean()
            ? DataResult.success(json.getAsBoolean()) : DataResult.error(() -> "Not a boolean: " + json),
            b -> DataResult.success(new JsonPrimitive(b)));
    Codec<Double> DOUBLE = numeric("a double", BigDecimal::doubleValue);
    Codec<Float> FLOAT = numeric("a float", BigDecimal::floatValue);

    DataResult<A> decodeJson(JsonElement json);

    DataResult<JsonElement> encodeJson(A value);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decodeJson(ops.toJson(input));
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return encodeJson(value).map(ops::fromJson);
    }

    default Codec<List<A>> listOf() {
        return of(json -> {
            if (!json.isJsonArray()) {
                return DataResult.error(() -> "Not a JSON array: " + json);
            }
            JsonArray array = json.getAsJsonArray();
            List<A> out = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                DataResult<A> element = decodeJson(array.get(i));
                // The first element that fails ends decoding with an error and no partial list in
                // this stub, whereas DataFixerUpper's list codec keeps the elements that did
                // decode as a partial result.
                if (element.isError()) {
                    int index = i;
                    return DataResult.error(() -> "Failed to decode list element " + index + ": " + element.message());
                }
                out.add(element.getOrThrow());
            }
            return DataResult.success(Collections.unmodifiableList(out));
        }, list -> {
            JsonArray array = new JsonArray();
            for (int i = 0; i < list.size(); i++) {
                DataResult<JsonElement> element = encodeJson(list.get(i));
                if (element.isError()) {
                    int index = i;
                    return DataResult.error(() -> "Failed to encode list element " + index + ": " + element.message());
                }
                array.add(element.getOrThrow());
            }
            return DataResult.success(array);
        });
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public DataResult<A> decodeMap(JsonObject obj) {
                JsonElement json = obj.get(name);
                return json == null ? DataResult.error(() -> "No key " + name + " in " + obj)
                        : self.decodeJson(json).mapError(e -> name + ": " + e);
            }

            @Override
            public DataResult<JsonObject> encodeMap(A value, JsonObject into) {
                return self.encodeJson(value).map(json -> put(into, name, json)).mapError(e -> name + ": " + e);
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public DataResult<Optional<A>> decodeMap(JsonObject obj) {
                JsonElement json = obj.get(name);
                return json == null || json.isJsonNull() ? DataResult.success(Optional.empty())
                        : self.decodeJson(json).<Optional<A>>map(Optional::of).mapError(e -> name + ": " + e);
            }

            @Override
            public DataResult<JsonObject> encodeMap(Optional<A> value, JsonObject into) {
                return value.isEmpty() ? DataResult.success(into)
                        : self.encodeJson(value.get()).map(json -> put(into, name, json)).mapError(e -> name + ": " + e);
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(json -> decodeJson(json).map(to), value -> encodeJson(from.apply(value)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends DataResult<? extends A>> from) {
        return of(json -> decodeJson(json).<S>flatMap(a -> to.apply(a).map(s -> s)),
                value -> from.apply(value).<A>map(a -> a).flatMap(this::encodeJson));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends A> from) {
        return flatXmap(to, value -> DataResult.success(from.apply(value)));
    }

    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
            Function<? super A, ? extends MapCodec<? extends E>> codec) {
        MapCodec<A> typeField = fieldOf(typeKey);
        return of(json -> {
            if (!json.isJsonObject()) {
                return DataResult.error(() -> "Not a JSON object: " + json);
            }
            JsonObject obj = json.getAsJsonObject();
            return typeField.decodeMap(obj).<E>flatMap(t -> codec.apply(t).decodeMap(obj).map(e -> e));
        }, value -> {
            A t = type.apply(value);
            return typeField.encodeMap(t, new JsonObject())
                    .flatMap(obj -> ((MapCodec<E>) codec.apply(t)).encodeMap(value, obj))
                    .map(obj -> obj);
        });
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return of(json -> {
            if (!json.isJsonObject()) {
                return DataResult.error(() -> "Not a JSON object: " + json);
            }
            Map<K, V> out = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                String name = entry.getKey();
                DataResult<K> key = keyCodec.decodeJson(new JsonPrimitive(name));
                if (key.isError()) {
                    return DataResult.error(() -> "Failed to decode map key " + name + ": " + key.message());
                }
                DataResult<V> value = elementCodec.decodeJson(entry.getValue());
                // As with listOf, the first bad key or value here gives an error with no partial
                // map, whereas DataFixerUpper's unbounded map codec keeps the entries that decoded
                // as a partial result.
                if (value.isError()) {
                    return DataResult.error(() -> "Failed to decode map value for key " + name + ": " + value.message());
                }
                out.put(key.getOrThrow(), value.getOrThrow());
            }
            return DataResult.success(Collections.unmodifiableMap(out));
        }, map -> {
            JsonObject obj = new JsonObject();
            for (Map.Entry<K, V> entry : map.entrySet()) {
                DataResult<JsonElement> key = keyCodec.encodeJson(entry.getKey());
                if (key.isError() || !key.getOrThrow().isJsonPrimitive() || !key.getOrThrow().getAsJsonPrimitive().isString()) {
                    return DataResult.error(() -> "Map key is not a string: " + entry.getKey()
                            + (key.isError() ? " (" + key.message() + ")" : ""));
                }
                DataResult<JsonElement> value = elementCodec.encodeJson(entry.getValue());
                if (value.isError()) {
                    return DataResult.error(() -> "Failed to encode map value for key " + entry.getKey() + ": " + value.message());
                }
                obj.add(key.getOrThrow().getAsString(), value.getOrThrow());
            }
            return DataResult.success(obj);
        });
    }

    static <T> Codec<T> withAlternative(Codec<T> primary, Codec<? extends T> alternative) {
        return of(json -> {
            DataResult<T> first = primary.decodeJson(json);
            if (first.isSuccess()) {
                return first;
            }
            DataResult<T> second = alternative.decodeJson(json).map(t -> t);
            return second.isSuccess() ? second
                    : DataResult.error(() -> "Failed to parse either. First: " + first.message() + "; Second: " + second.message());
        }, primary::encodeJson);
    }

    private static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decode, Function<A, DataResult<JsonElement>> encode) {
        return new Codec<>() {
            @Override
            public DataResult<A> decodeJson(JsonElement json) {
                return json == null ? DataResult.error(() -> "Missing value") : decode.apply(json);
            }

            @Override
            public DataResult<JsonElement> encodeJson(A value) {
                return encode.apply(value);
            }
        };
    }

    private static <N extends Number> Codec<N> numeric(String kind, Function<BigDecimal, N> read) {
        return of(json -> {
            if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isNumber()) {
                return DataResult.error(() -> "Not a number: " + json);
            }
            try {
                return DataResult.success(read.apply(json.getAsBigDecimal()));
            } catch (ArithmeticException | NumberFormatException e) {
                return DataResult.error(() -> "Not " + kind + ": " + json);
            }
        }, n -> DataResult.success(new JsonPrimitive(n)));
    }

    private static JsonObject put(JsonObject into, String name, JsonElement json) {
        into.add(name, json);
        return into;
    }
}
