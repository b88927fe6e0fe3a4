package dev.zenrilio.api.condition;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.zenrilio.ZenriLio;
import dev.zenrilio.api.context.DialogContext;
import dev.zenrilio.registry.ZenriLioCodecs;

import java.util.List;
import java.util.Optional;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;

/**
 * Factories and built-in implementations for {@link DialogCondition}s.
 * <p>
 * Conditions compose with {@link #allOf}, {@link #anyOf}, and {@link #not}, and every one has a
 * codec so a whole conditional tree can be serialised.
 *
 * <pre>{@code
 * DialogConditions.allOf(
 *     DialogConditions.advancement(ResourceLocation.parse("minecraft:story/iron_tools")),
 *     DialogConditions.flagAtLeast("rapport", 30))
 * }</pre>
 */
public final class DialogConditions {
    private DialogConditions() {}

    /** True only when every sub-condition is true. An empty list is vacuously true. */
    public static DialogCondition allOf(DialogCondition... terms) {
        // List.of rejects null terms. Passing no terms gives a condition that always passes.
        return new AllOf(List.of(terms));
    }

    /** True when at least one sub-condition is true. An empty list is vacuously false. */
    public static DialogCondition anyOf(DialogCondition... terms) {
        // Passing no terms gives a condition that never passes.
        return new AnyOf(List.of(terms));
    }

    /** The logical NOT of {@code term}. */
    public static DialogCondition not(DialogCondition term) {
        return new Not(term);
    }

    /** True when the player's flag equals {@code value} exactly. */
    public static DialogCondition flag(String flag, int value) {
        return new Flag(flag, Optional.of(value), Optional.empty(), Optional.empty());
    }

    /** True when the player's flag is at least {@code min}. */
    public static DialogCondition flagAtLeast(String flag, int min) {
        return new Flag(flag, Optional.empty(), Optional.of(min), Optional.empty());
    }

    /** True when the player's flag lies in the inclusive range {@code [min, max]}. */
    public static DialogCondition flagBetween(String flag, int min, int max) {
        // When min is greater than max, no value satisfies the range, so the condition never
        // passes.
        return new Flag(flag, Optional.empty(), Optional.of(min), Optional.of(max));
    }

    /** True when the node has been visited in the current dialog. */
    public static DialogCondition visited(String node) {
        // The node is resolved against whichever dialog is current when test runs, not when the
        // condition is built.
        return new Visited(Optional.empty(), node);
    }

    /** True when the node has been visited in the given dialog. */
    public static DialogCondition visited(ResourceLocation dialog, String node) {
        return new Visited(Optional.of(dialog), node);
    }

    /** True when the player has {@code advancement}. */
    public static DialogCondition advancement(ResourceLocation advancement) {
        return new HasAdvancement(advancement);
    }

    /** True when the player's scoreboard {@code objective} is at least {@code min}. */
    public static DialogCondition scoreAtLeast(String objective, int min) {
        return new Score(objective, Optional.of(min), Optional.empty());
    }

    /** True when the player's scoreboard {@code objective} is in the inclusive range {@code [min, max]}. */
    public static DialogCondition scoreBetween(String objective, int min, int max) {
        return new Score(objective, Optional.of(min), Optional.of(max));
    }

    /** True when the player's permission level is at least {@code level}. */
    public static DialogCondition permission(int level) {
        return new PermissionLevel(level);
    }

    /** True when the player's inventory contains at least {@code count} of {@code item}. */
    public static DialogCondition hasItem(ResourceLocation item, int count) {
        return new HasItem(item, count);
    }

    /** True with probability {@code chance} (0-1), rolled on the player's level random. */
    public static DialogCondition chance(double chance) {
        // Each test rolls again. With chance 0.25, about one test in four passes, and repeated
        // checks on the same response can disagree.
        return new Chance(chance);
    }

    /** True when the player's sneak state matches {@code sneaking}. */
    public static DialogCondition sneaking(boolean sneaking) {
        return new Sneaking(sneaking);
    }

    /** True when the player is in the given dimension. */
    public static DialogCondition dimension(ResourceLocation dimension) {
        return new InDimension(dimension);
    }

    /** Registers the built-in condition codecs. */
    public static void registerBuiltins() {
        // These ids are the type names in serialised conditions. Renaming one stops data written
        // under the old name from decoding.
        ZenriLioCodecs.registerCondition(ZenriLio.id("all_of"), AllOf.CODEC);
        ZenriLioCodecs.registerCondition(ZenriLio.id("any_of"), AnyOf.CODEC);
        ZenriLioCodecs.registerCondition(ZenriLio.id("not"), Not.CODEC);
        ZenriLioCodecs.registerCondition(ZenriLio.id("flag"), Flag.CODEC);
        ZenriLioCodecs.registerCondition(ZenriLio.id("visited"), Visited.CODEC);
        ZenriLioCodecs.registerCondition(ZenriLio.id("advancement"), HasAdvancement.CODEC);
        ZenriLioCodecs.registerCondition(ZenriLio.id("score"), Score.CODEC);
        ZenriLioCodecs.registerCondition(ZenriLio.id("permission_level"), PermissionLevel.CODEC);
        ZenriLioCodecs.registerCondition(ZenriLio.id("has_item"), HasItem.CODEC);
        ZenriLioCodecs.registerCondition(ZenriLio.id("chance"), Chance.CODEC);
        ZenriLioCodecs.registerCondition(ZenriLio.id("sneaking"), Sneaking.CODEC);
        ZenriLioCodecs.registerCondition(ZenriLio.id("dimension"), InDimension.CODEC);
    }

    /** Passes only if every contained condition passes. */
    public record AllOf(List<DialogCondition> conditions) implements DialogCondition {
        /**
         * Refers back to DialogCondition.CODEC, so conditions can nest to any depth, including
         * all_of inside not inside any_of.
         */
        public static final MapCodec<AllOf> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                DialogCondition.CODEC.listOf().fieldOf("conditions").forGetter(AllOf::conditions)
        ).apply(i, AllOf::new));

        @Override public boolean test(DialogContext ctx) {
            // allMatch stops at the first false term. Later terms are not evaluated, so a Chance
            // placed after a failing term is never rolled.
            return conditions.stream().allMatch(c -> c.test(ctx));
        }

        @Override public MapCodec<? extends DialogCondition> codec() {
            return CODEC;
        }
    }

    /** Passes if any contained condition passes. */
    public record AnyOf(List<DialogCondition> conditions) implements DialogCondition {
        public static final MapCodec<AnyOf> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                DialogCondition.CODEC.listOf().fieldOf("conditions").forGetter(AnyOf::conditions)
        ).apply(i, AnyOf::new));

        @Override public boolean test(DialogContext ctx) {
            // anyMatch stops at the first true term. Terms after it, including any Chance rolls,
            // are skipped.
            return conditions.stream().anyMatch(c -> c.test(ctx));
        }

        @Override public MapCodec<? extends DialogCondition> codec() {
            return CODEC;
        }
    }

    /** Inverts the wrapped condition. */
    public record Not(DialogCondition condition) implements DialogCondition {
        public static final MapCodec<Not> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                DialogCondition.CODEC.fieldOf("condition").forGetter(Not::condition)
        ).apply(i, Not::new));

        @Override public boolean test(DialogContext ctx) {
            return !condition.test(ctx);
        }

        @Override public MapCodec<? extends DialogCondition> codec() {
            return CODEC;
        }
    }

    /**
     * Passes when a named per-player flag satisfies whichever bounds are set: {@code equals} for an
     * exact match, otherwise the inclusive range {@code [atLeast, atMost]} (with absent ends
     * unbounded).
     */
    public record Flag(String flag, Optional<Integer> equals, Optional<Integer> atLeast, Optional<Integer> atMost) implements DialogCondition {
        public static final MapCodec<Flag> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.fieldOf("flag").forGetter(Flag::flag),
                Codec.INT.optionalFieldOf("equals").forGetter(Flag::equals),
                Codec.INT.optionalFieldOf("at_least").forGetter(Flag::atLeast),
                Codec.INT.optionalFieldOf("at_most").forGetter(Flag::atMost)
        ).apply(i, Flag::new));

        @Override public boolean test(DialogContext ctx) {
            int v = ctx.getFlag(flag);
            // An exact value overrides both bounds. With equals 5 and at_least 10, a flag of 5
            // passes.
            if (equals.isPresent()) return v == equals.get();
            // With no bounds set this passes for any value. For flagBetween("rapport", 10, 20), a
            // value of 20 passes and 21 fails.
            boolean ok = true;
            if (atLeast.isPresent()) ok = v >= atLeast.get();
            if (ok && atMost.isPresent()) ok = v <= atMost.get();
            return ok;
        }

        @Override public MapCodec<? extends DialogCondition> codec() {
            return CODEC;
        }
    }

    /**
     * Passes once a node has been visited. With no {@code dialog} it checks the node on the
     * current dialog; with a {@code dialog} it checks that node on that other dialog.
     */
    public record Visited(Optional<ResourceLocation> dialog, String node) implements DialogCondition {
        public static final MapCodec<Visited> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ResourceLocation.CODEC.optionalFieldOf("dialog").forGetter(Visited::dialog),
                Codec.STRING.fieldOf("node").forGetter(Visited::node)
        ).apply(i, Visited::new));

        @Override public boolean test(DialogContext ctx) {
            // A dialog id selects the two-argument lookup; without one, the current dialog is
            // used.
            return dialog.map(d -> ctx.hasVisited(d, node)).orElseGet(() -> ctx.hasVisited(node));
        }

        @Override public MapCodec<? extends DialogCondition> codec() {
            return CODEC;
        }
    }

    /** Passes when the player has completed the given advancement. */
    public record HasAdvancement(ResourceLocation advancement) implements DialogCondition {
        public static final MapCodec<HasAdvancement> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ResourceLocation.CODEC.fieldOf("advancement").forGetter(HasAdvancement::advancement)
        ).apply(i, HasAdvancement::new));

        @Override public boolean test(DialogContext ctx) {
            var progress = ctx.player().getAdvancements();
            // Linear scan over every loaded advancement to find the holder for this id. An id that
            // matches none gives false.
            for (AdvancementHolder holder : ctx.server().getAdvancements().getAllAdvancements()) {
                if (holder.id().equals(advancement)) {
                    return progress.getOrStartProgress(holder).isDone();
                }
            }
            return false;
        }

        @Override public MapCodec<? extends DialogCondition> codec() {
            return CODEC;
        }
    }

    /**
     * Passes when the player's scoreboard {@code objective} is within {@code [atLeast, atMost]}
     * (inclusive), with either bound optional. A missing objective is false; an unset score reads 0.
     */
    public record Score(String objective, Optional<Integer> atLeast, Optional<Integer> atMost) implements DialogCondition {
        public static final MapCodec<Score> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.fieldOf("objective").forGetter(Score::objective),
                Codec.INT.optionalFieldOf("at_least").forGetter(Score::atLeast),
                Codec.INT.optionalFieldOf("at_most").forGetter(Score::atMost)
        ).apply(i, Score::new));

        @Override public boolean test(DialogContext ctx) {
            var scoreboard = ctx.server().getScoreboard();
            Objective obj = scoreboard.getObjective(objective);
            // A missing objective fails even when no bounds are set.
            if (obj == null) return false;
            ReadOnlyScoreInfo info = scoreboard.getPlayerScoreInfo(ctx.player(), obj);
            // A player with no score entry counts as 0, so a bound like at_most 5 passes for them.
            int v = info == null ? 0 : info.value();
            boolean ok = true;
            if (atLeast.isPresent()) ok = v >= atLeast.get();
            if (ok && atMost.isPresent()) ok = v <= atMost.get();
            return ok;
        }

        @Override public MapCodec<? extends DialogCondition> codec() {
            return CODEC;
        }
    }

    /** Passes when the player's permission level is at least {@code level}. */
    public record PermissionLevel(int level) implements DialogCondition {
        public static final MapCodec<PermissionLevel> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.INT.fieldOf("level").forGetter(PermissionLevel::level)
        ).apply(i, PermissionLevel::new));

        @Override public boolean test(DialogContext ctx) {
            // Delegates to the player's own permission check, so level 0 passes for every player.
            return ctx.player().hasPermissions(level);
        }

        @Override public MapCodec<? extends DialogCondition> codec() {
            return CODEC;
        }
    }

    /**
     * Passes when the player's inventory holds at least {@code count} of the item, counted across all
     * matching stacks. Does not inspect item components.
     */
    public record HasItem(ResourceLocation item, int count) implements DialogCondition {
        /**
         * count defaults to 1 when absent from serialised data.
         */
        public static final MapCodec<HasItem> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ResourceLocation.CODEC.fieldOf("item").forGetter(HasItem::item),
                Codec.INT.optionalFieldOf("count", 1).forGetter(HasItem::count)
        ).apply(i, HasItem::new));

        @Override public boolean test(DialogContext ctx) {
            var target = BuiltInRegistries.ITEM.get(item);
            int found = 0;
            var inv = ctx.player().getInventory();
            // Sums across every slot the inventory reports, so 40 + 30 in two stacks meets a count
            // of 64.
            for (int slot = 0; slot < inv.getContainerSize(); slot++) {
                ItemStack stack = inv.getItem(slot);
                if (!stack.isEmpty() && stack.is(target)) {
                    found += stack.getCount();
                }
            }
            // A count of 0 or less always passes, even with an empty inventory.
            return found >= count;
        }

        @Override public MapCodec<? extends DialogCondition> codec() {
            return CODEC;
        }
    }

    /** Passes with the given probability (0-1), rolled on the player's level random generator. */
    public record Chance(double chance) implements DialogCondition {
        public static final MapCodec<Chance> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.DOUBLE.fieldOf("chance").forGetter(Chance::chance)
        ).apply(i, Chance::new));

        @Override public boolean test(DialogContext ctx) {
            // nextDouble is in [0, 1), so a chance of 0 or below never passes and 1 or above
            // always passes.
            return ctx.player().level().getRandom().nextDouble() < chance;
        }

        @Override public MapCodec<? extends DialogCondition> codec() {
            return CODEC;
        }
    }

    /** Passes when the player's sneak (shift) state matches {@code sneaking}. */
    public record Sneaking(boolean sneaking) implements DialogCondition {
        public static final MapCodec<Sneaking> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.BOOL.fieldOf("sneaking").forGetter(Sneaking::sneaking)
        ).apply(i, Sneaking::new));

        @Override public boolean test(DialogContext ctx) {
            // Compares against the shift-key state at the moment of the test.
            return ctx.player().isShiftKeyDown() == sneaking;
        }

        @Override public MapCodec<? extends DialogCondition> codec() {
            return CODEC;
        }
    }

    /** Passes when the player is in the given dimension. */
    public record InDimension(ResourceLocation dimension) implements DialogCondition {
        public static final MapCodec<InDimension> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ResourceLocation.CODEC.fieldOf("dimension").forGetter(InDimension::dimension)
        ).apply(i, InDimension::new));

        @Override public boolean test(DialogContext ctx) {
            // Compares only the dimension's id, so the value must be the full id, for example
            // minecraft:the_nether.
            return ctx.player().level().dimension().location().equals(dimension);
        }

        @Override public MapCodec<? extends DialogCondition> codec() {
            return CODEC;
        }
    }
}
