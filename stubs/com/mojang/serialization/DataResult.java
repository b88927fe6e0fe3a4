// Stand-in for Mojang's DataResult: a value or an error message, with an optional partial value.
package com.mojang.serialization;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class DataResult<R> {
    private final R value;               // the result, or the partial result of an error
    private final boolean hasValue;      // false for an error without partial
    private final Supplier<String> error; // null on success

    private DataResult(R value, boolean hasValue, Supplier<String> error) {
        this.value = value;
        this.hasValue = hasValue;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, true, null);
    }

    /**
     * Errors built here never carry a partial value, unlike DataFixerUpper, whose DataResult.error
     * also has an overload that takes a partial result.
     */
    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, false, Objects.requireNonNull(message));
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) {
            onError.accept(message());
        }
        return hasValue ? Optional.ofNullable(value) : Optional.empty();
    }

    public <S> DataResult<S> map(Function<? super R, ? extends S> function) {
        return new DataResult<>(hasValue ? function.apply(value) : null, hasValue, error);
    }

    public <S> DataResult<S> flatMap(Function<? super R, ? extends DataResult<S>> function) {
        if (!hasValue) {
            return new DataResult<>(null, false, error);
        }
        DataResult<S> next = function.apply(value);
        if (isSuccess()) {
            return next;
        }
        Supplier<String> combined = next.isSuccess() ? error : () -> message() + "; " + next.message();
        return new DataResult<>(next.value, next.hasValue, combined);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    public String message() {
        return error == null ? null : error.get();
    }

    public R getOrThrow() {
        if (isError()) {
            throw new IllegalStateException(message());
        }
        return value;
    }

    public DataResult<R> mapError(UnaryOperator<String> function) {
        return isSuccess() ? this : new DataResult<>(value, hasValue, () -> function.apply(error.get()));
    }
}
