// Stand-in for Mojang's MapCodec: reads and writes a group of fields inside one JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
    public abstract DataResult<A> decodeMap(JsonObject obj);

    /** Adds this codec's fields for {@code value} to {@code into}. */
    public abstract DataResult<JsonObject> encodeMap(A value, JsonObject into);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public Codec<A> codec() {
        return new Codec<>() {
            @Override
            public DataResult<A> decodeJson(JsonElement json) {
                return json != null && json.isJsonObject() ? decodeMap(json.getAsJsonObject())
                        : DataResult.error(() -> "Not a JSON object: " + json);
            }

            @Override
            public DataResult<JsonElement> encodeJson(A value) {
                return encodeMap(value, new JsonObject()).map(obj -> obj);
            }
        };
    }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decodeMap(JsonObject obj) {
                return DataResult.success(value.get());
            }

            @Override
            public DataResult<JsonObject> encodeMap(A ignored, JsonObject into) {
                return DataResult.success(into);
            }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public DataResult<S> decodeMap(JsonObject obj) {
                return self.decodeMap(obj).map(to);
            }

            @Override
            public DataResult<JsonObject> encodeMap(S value, JsonObject into) {
                return self.encodeMap(from.apply(value), into);
            }
        };
    }
}
