/*
 * Defines the actions a dialog can run: the static factory methods build immutable records, and
 * each record both performs its effect in run and exposes a MapCodec so it can be read from or
 * written to data. registerBuiltins pairs each record's CODEC with an id in ZenriLioCodecs. At run
 * time every action gets a DialogContext and acts through it on the player, the server, the
 * optional NPC entity or the dialog control. The two command-style actions first check the
 * allowCommandActions config value and do nothing but log when it is off.
 */
package dev.zenrilio.api.action;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.zenrilio.ZenriLio;
import dev.zenrilio.api.context.DialogContext;
import dev.zenrilio.config.ZenriLioConfig;
import dev.zenrilio.registry.ZenriLioCodecs;

import java.util.Optional;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerFunctionManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Static factory methods and built-in {@link DialogAction} implementations.
 *
 * <p>{@link #registerBuiltins()} registers the codecs of all built-ins with
 * {@link ZenriLioCodecs}.
 */
public final class DialogActions {

    /**
     * Holds only static members and nested records, so it is never instantiated.
     */
    private DialogActions() {}

    // ── Factory methods ───────────────────────────────────────────────────────

    /**
     * Runs {@code /cmd} server-side, silently, with permission 4.
     *
     * <p>The source is the server's own {@code CommandSourceStack}, placed at
     * the NPC (or the player if there is no NPC).
     */
    public static DialogAction command(String cmd) {
        // SERVER and silent=true match the codec defaults, so this builds the same action as data
        // that gives only a "command" field.
        return new RunCommand(cmd, CommandSourceKind.SERVER, true);
    }

    /** Runs a command with the given as-subject. */
    public static DialogAction commandAs(String cmd, CommandSourceKind as) {
        // Every factory passes silent=true; only decoded data can produce a non-silent command.
        return new RunCommand(cmd, as, true);
    }

    /** Runs a command as the player, silently. */
    public static DialogAction playerCommand(String cmd) {
        // No withPermission call is made for PLAYER, so the command runs with whatever permission
        // the player's own source carries.
        return new RunCommand(cmd, CommandSourceKind.PLAYER, true);
    }

    /** Runs a datapack function. */
    public static DialogAction function(ResourceLocation id) {
        return new RunFunction(id);
    }

    /** Sets a player flag to a value. */
    public static DialogAction setFlag(String flag, int value) {
        // Only one of the two Optionals is filled here; SetFlag.run prefers set when both are
        // present.
        return new SetFlag(flag, Optional.of(value), Optional.empty());
    }

    /** Adds to a player flag. */
    public static DialogAction addFlag(String flag, int delta) {
        return new SetFlag(flag, Optional.empty(), Optional.of(delta));
    }

    /** Gives {@code count} of an item to the player. */
    public static DialogAction give(ResourceLocation itemId, int count) {
        // Large counts are split into stacks of the item's default maximum when run.
        return new GiveItem(itemId, count);
    }

    /** Takes up to {@code count} of an item from the player. */
    public static DialogAction take(ResourceLocation itemId, int count) {
        // If the player holds fewer, everything found is removed and the rest is silently ignored.
        return new TakeItem(itemId, count);
    }

    /** Grants an advancement. */
    public static DialogAction grant(ResourceLocation advancementId) {
        // An empty criterion makes GrantAdvancement award every criterion key one by one.
        return new GrantAdvancement(advancementId, Optional.empty());
    }

    /** Grants a specific criterion of an advancement. */
    public static DialogAction grant(ResourceLocation advancementId, String criterion) {
        return new GrantAdvancement(advancementId, Optional.of(criterion));
    }

    /** Plays a sound at the player. */
    public static DialogAction sound(ResourceLocation soundId) {
        // Volume and pitch of 1.0 equal the codec defaults for omitted fields.
        return new PlaySound(soundId, 1.0f, 1.0f);
    }

    /** Plays a sound at the player with volume and pitch. */
    public static DialogAction sound(ResourceLocation soundId, float volume, float pitch) {
        return new PlaySound(soundId, volume, pitch);
    }

    /** Sends a chat-style message to the player, resolved through the dialog context. */
    public static DialogAction message(Component text) {
        return new SendMessage(text);
    }

    /** Sends a chat-style message from a plain string, as a literal component. */
    public static DialogAction message(String text) {
        // The literal still goes through ctx.resolve when the action runs.
        return new SendMessage(Component.literal(text));
    }

    /** Displays an action bar message. */
    public static DialogAction actionBar(Component text) {
        return new ActionBar(text);
    }

    /** Opens another dialog without naming a node. */
    public static DialogAction openDialog(ResourceLocation dialogId) {
        // The empty node becomes null when passed to the dialog control's open.
        return new OpenDialog(dialogId, Optional.empty());
    }

    /** Opens another dialog, jumping to a specific node. */
    public static DialogAction openDialog(ResourceLocation dialogId, String nodeId) {
        return new OpenDialog(dialogId, Optional.of(nodeId));
    }

    /** Closes the current dialog. */
    public static DialogAction close() {
        return new CloseDialog();
    }

    /** Opens the trading screen with the current NPC entity. */
    public static DialogAction openTrades() {
        return new OpenTrades();
    }

    /** Jumps to another node in the same dialog. */
    public static DialogAction goTo(String nodeId) {
        return new GoTo(nodeId);
    }

    // ── Built-ins ─────────────────────────────────────────────────────────────

    public static void registerBuiltins() {
        // Each line pairs an id with a record's CODEC; a new built-in needs both a record whose
        // codec() returns its CODEC and a line here.
        ZenriLioCodecs.registerAction(ZenriLio.id("run_command"), RunCommand.CODEC);
        ZenriLioCodecs.registerAction(ZenriLio.id("run_function"), RunFunction.CODEC);
        ZenriLioCodecs.registerAction(ZenriLio.id("set_flag"), SetFlag.CODEC);
        ZenriLioCodecs.registerAction(ZenriLio.id("give_item"), GiveItem.CODEC);
        ZenriLioCodecs.registerAction(ZenriLio.id("take_item"), TakeItem.CODEC);
        ZenriLioCodecs.registerAction(ZenriLio.id("grant_advancement"), GrantAdvancement.CODEC);
        ZenriLioCodecs.registerAction(ZenriLio.id("play_sound"), PlaySound.CODEC);
        ZenriLioCodecs.registerAction(ZenriLio.id("message"), SendMessage.CODEC);
        ZenriLioCodecs.registerAction(ZenriLio.id("actionbar"), ActionBar.CODEC);
        ZenriLioCodecs.registerAction(ZenriLio.id("open_dialog"), OpenDialog.CODEC);
        ZenriLioCodecs.registerAction(ZenriLio.id("close"), CloseDialog.CODEC);
        ZenriLioCodecs.registerAction(ZenriLio.id("goto"), GoTo.CODEC);
        ZenriLioCodecs.registerAction(ZenriLio.id("open_trades"), OpenTrades.CODEC);
    }

    /**
     * Runs a Brigadier command through the server's command dispatcher.
     *
     * <p>{@code silent} defaults to true and suppresses command output.
     * {@code as} selects the command source:
     * <ul>
     * <li>{@code NPC} — the NPC's own source (the player's if there is no NPC), permission 2</li>
     * <li>{@code PLAYER} — the player's own source</li>
     * <li>{@code SERVER} — the server source at the NPC's (or player's) level and position, permission 4 (default)</li>
     * </ul>
     */
    public record RunCommand(String command, CommandSourceKind as, boolean silent)
            implements DialogAction {

        /**
         * Only "command" is required; {"command":"say hi"} decodes to RunCommand("say hi", SERVER,
         * true).
         */
        public static final MapCodec<RunCommand> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                Codec.STRING.fieldOf("command").forGetter(RunCommand::command),
                CommandSourceKind.CODEC.optionalFieldOf("as", CommandSourceKind.SERVER)
                    .forGetter(RunCommand::as),
                Codec.BOOL.optionalFieldOf("silent", true).forGetter(RunCommand::silent)
            ).apply(instance, RunCommand::new));

        @Override
        public void run(DialogContext ctx) {
            // The config value is read on every run, so changing it takes effect without
            // rebuilding actions.
            if (!ZenriLioConfig.allowCommandActions.get()) {
                ZenriLio.LOGGER.warn("Blocked run_command '{}' (allowCommandActions=false)", command);
                return;
            }
            MinecraftServer server = ctx.server();
            // The raw command field is passed through ctx.resolvePlain, and only the result is
            // dispatched.
            String resolved = ctx.resolvePlain(command);
            // The subject falls back to the player when there is no NPC; only the SERVER branch
            // uses it, for level and position.
            Entity subject = ctx.npc() != null ? ctx.npc() : ctx.player();
            // The switch expression has no default branch, so it compiles only while it names
            // every CommandSourceKind constant.
            CommandSourceStack source = switch (as) {
                case PLAYER -> ctx.player().createCommandSourceStack();
                case NPC -> (ctx.npc() != null
                    ? ctx.npc().createCommandSourceStack()
                    : ctx.player().createCommandSourceStack())
                    .withPermission(2);
                // The cast assumes the subject lives in a server-side level, which holds for
                // entities reached through the server context.
                case SERVER -> server.createCommandSourceStack()
                    .withLevel((ServerLevel) subject.level())
                    .withPosition(subject.position())
                    .withPermission(4);
            };
            // Applied after the source is chosen, so any of the three kinds can be muted.
            if (silent) {
                source = source.withSuppressedOutput();
            }
            // performPrefixedCommand accepts the command with or without a leading slash.
            server.getCommands().performPrefixedCommand(source, resolved);
        }

        /**
         * Returning the record's own CODEC lets an action be encoded back under the codec it was
         * decoded with.
         */
        @Override
        public MapCodec<? extends DialogAction> codec() { return CODEC; }
    }

    /**
     * Runs a datapack {@code .mcfunction}.
     */
    public record RunFunction(ResourceLocation function) implements DialogAction {
        /**
         * The function id is required; there is no source-kind or silent option for functions.
         */
        public static final MapCodec<RunFunction> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                ResourceLocation.CODEC.fieldOf("function").forGetter(RunFunction::function)
            ).apply(instance, RunFunction::new));

        @Override
        public void run(DialogContext ctx) {
            // Functions are guarded by the same config value as commands.
            if (!ZenriLioConfig.allowCommandActions.get()) {
                ZenriLio.LOGGER.warn("Blocked run_function '{}' (allowCommandActions=false)", function);
                return;
            }
            // A missing function only logs a warning; when found, it always runs as the player
            // with permission 2 and suppressed output.
            ServerFunctionManager manager = ctx.server().getFunctions();
            manager.get(function).ifPresentOrElse(
                fn -> manager.execute(
                    fn, ctx.player().createCommandSourceStack()
                        .withPermission(2)
                        .withSuppressedOutput()),
                () -> ZenriLio.LOGGER.warn("run_function: no such function {}", function));
        }

        @Override
        public MapCodec<? extends DialogAction> codec() { return CODEC; }
    }

    /**
     * Sets a named player flag or adds to it.
     */
    public record SetFlag(String flag, Optional<Integer> set, Optional<Integer> add)
            implements DialogAction {
        /**
         * Both fields are optional; with neither present run does nothing, and with both present
         * "add" is ignored.
         */
        public static final MapCodec<SetFlag> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                Codec.STRING.fieldOf("flag").forGetter(SetFlag::flag),
                Codec.INT.optionalFieldOf("set").forGetter(SetFlag::set),
                Codec.INT.optionalFieldOf("add").forGetter(SetFlag::add)
            ).apply(instance, SetFlag::new));

        @Override
        public void run(DialogContext ctx) {
            // For {"flag":"met","set":1,"add":5} the flag becomes 1 and the 5 is never added.
            if (set.isPresent()) ctx.setFlag(flag, set.get());
            else if (add.isPresent()) ctx.addFlag(flag, add.get());
        }

        @Override
        public MapCodec<? extends DialogAction> codec() { return CODEC; }
    }

    /**
     * Gives the player {@code count} of {@code item}.
     */
    public record GiveItem(ResourceLocation item, int count) implements DialogAction {
        /**
         * "count" defaults to 1 when omitted.
         */
        public static final MapCodec<GiveItem> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                ResourceLocation.CODEC.fieldOf("item").forGetter(GiveItem::item),
                Codec.INT.optionalFieldOf("count", 1).forGetter(GiveItem::count)
            ).apply(instance, GiveItem::new));

        @Override
        public void run(DialogContext ctx) {
            Item it = BuiltInRegistries.ITEM.get(item);
            int remaining = count;
            // Respect the actual stack max (16 for ender pearls, 64 for most items)
            while (remaining > 0) {
                // For 40 ender pearls with a default maximum of 16, the batches are 16, 16 and 8;
                // a count of zero or less gives nothing.
                int batch = Math.min(remaining, it.getDefaultMaxStackSize());
                // Each batch is a fresh ItemStack handed to the NeoForge helper for the player.
                ItemHandlerHelper.giveItemToPlayer(ctx.player(), new ItemStack(it, batch));
                remaining -= batch;
            }
        }

        @Override
        public MapCodec<? extends DialogAction> codec() { return CODEC; }
    }

    /**
     * Removes up to {@code count} of {@code item} from the player's inventory.
     */
    public record TakeItem(ResourceLocation item, int count) implements DialogAction {
        public static final MapCodec<TakeItem> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                ResourceLocation.CODEC.fieldOf("item").forGetter(TakeItem::item),
                Codec.INT.optionalFieldOf("count", 1).forGetter(TakeItem::count)
            ).apply(instance, TakeItem::new));

        @Override
        public void run(DialogContext ctx) {
            Item it = BuiltInRegistries.ITEM.get(item);
            int remaining = count;
            var inv = ctx.player().getInventory();
            // Slots are scanned in index order and the loop stops early once remaining reaches
            // zero; for count 10 over slots holding 4 and 20, it takes 4 then 6, leaving 14.
            for (int i = 0; i < inv.getContainerSize() && remaining > 0; i++) {
                var stack = inv.getItem(i);
                if (!stack.isEmpty() && stack.is(it)) {
                    int take = Math.min(remaining, stack.getCount());
                    // shrink mutates the stack stored in the inventory, which is why no setItem
                    // call follows.
                    stack.shrink(take);
                    remaining -= take;
                }
            }
            // Pushes the directly mutated slots to the client, which would otherwise show stale
            // counts.
            ctx.player().inventoryMenu.broadcastChanges();
        }

        @Override
        public MapCodec<? extends DialogAction> codec() { return CODEC; }
    }

    /**
     * Grants an advancement — either all criteria or a specific one.
     */
    public record GrantAdvancement(ResourceLocation advancement, Optional<String> criterion)
            implements DialogAction {
        public static final MapCodec<GrantAdvancement> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                ResourceLocation.CODEC.fieldOf("advancement").forGetter(GrantAdvancement::advancement),
                Codec.STRING.optionalFieldOf("criterion").forGetter(GrantAdvancement::criterion)
            ).apply(instance, GrantAdvancement::new));

        @Override
        public void run(DialogContext ctx) {
            AdvancementHolder a = null;
            // Linear search over every loaded advancement, comparing ids.
            for (var h : ctx.server().getAdvancements().getAllAdvancements()) {
                if (h.id().equals(advancement)) { a = h; break; }
            }
            if (a == null) {
                ZenriLio.LOGGER.warn("grant_advancement: no such advancement {}", advancement);
                return;
            }
            var progress = ctx.player().getAdvancements();
            // With a criterion, only that one key is awarded; otherwise every key in the
            // advancement's criteria map is awarded in turn.
            if (criterion.isPresent()) {
                progress.award(a, criterion.get());
            } else {
                for (String key : a.value().criteria().keySet()) {
                    progress.award(a, key);
                }
            }
        }

        @Override
        public MapCodec<? extends DialogAction> codec() { return CODEC; }
    }

    /**
     * Plays a sound at the player's location.
     */
    public record PlaySound(ResourceLocation sound, float volume, float pitch)
            implements DialogAction {
        public static final MapCodec<PlaySound> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                ResourceLocation.CODEC.fieldOf("sound").forGetter(PlaySound::sound),
                Codec.FLOAT.optionalFieldOf("volume", 1f).forGetter(PlaySound::volume),
                Codec.FLOAT.optionalFieldOf("pitch", 1f).forGetter(PlaySound::pitch)
            ).apply(instance, PlaySound::new));

        @Override
        public void run(DialogContext ctx) {
            // A null lookup is treated as an unknown sound and only logged.
            SoundEvent se = BuiltInRegistries.SOUND_EVENT.get(sound);
            if (se == null) {
                ZenriLio.LOGGER.warn("play_sound: no such sound {}", sound);
                return;
            }
            // A null excluded player means every nearby listener, including this player, hears the
            // sound, in the NEUTRAL category at the player's position.
            ctx.player().level().playSound(null,
                ctx.player().getX(), ctx.player().getY(), ctx.player().getZ(),
                se, SoundSource.NEUTRAL, volume, pitch);
        }

        @Override
        public MapCodec<? extends DialogAction> codec() { return CODEC; }
    }

    /**
     * Sends a chat-style message to the player, resolved through the dialog
     * context.
     */
    public record SendMessage(Component message) implements DialogAction {
        public static final MapCodec<SendMessage> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                ComponentSerialization.CODEC.fieldOf("message").forGetter(SendMessage::message)
            ).apply(instance, SendMessage::new));

        @Override
        public void run(DialogContext ctx) {
            // The component goes through ctx.resolve before sending, so the player sees the
            // resolved text rather than the stored one.
            ctx.player().sendSystemMessage(ctx.resolve(message));
        }

        @Override
        public MapCodec<? extends DialogAction> codec() { return CODEC; }
    }

    /**
     * Displays a message in the action bar.
     */
    public record ActionBar(Component message) implements DialogAction {
        public static final MapCodec<ActionBar> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                ComponentSerialization.CODEC.fieldOf("message").forGetter(ActionBar::message)
            ).apply(instance, ActionBar::new));

        @Override
        public void run(DialogContext ctx) {
            // The true flag sends the text to the action bar overlay instead of chat.
            ctx.player().displayClientMessage(ctx.resolve(message), true);
        }

        @Override
        public MapCodec<? extends DialogAction> codec() { return CODEC; }
    }

    /**
     * Opens another dialog, optionally jumping to a specific node.
     */
    public record OpenDialog(ResourceLocation dialog, Optional<String> node)
            implements DialogAction {
        public static final MapCodec<OpenDialog> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                ResourceLocation.CODEC.fieldOf("dialog").forGetter(OpenDialog::dialog),
                Codec.STRING.optionalFieldOf("node").forGetter(OpenDialog::node)
            ).apply(instance, OpenDialog::new));

        @Override
        public void run(DialogContext ctx) {
            // An absent node is passed on as null, leaving the choice of start node to the dialog
            // control.
            ctx.control().open(dialog, node.orElse(null));
        }

        @Override
        public MapCodec<? extends DialogAction> codec() { return CODEC; }
    }

    /**
     * Closes the current dialog.
     */
    public record CloseDialog() implements DialogAction {
        /**
         * A unit codec reads no fields and yields a new CloseDialog for any map input.
         */
        public static final MapCodec<CloseDialog> CODEC =
            MapCodec.unit(CloseDialog::new);

        /**
         * Closing is delegated entirely to the context's dialog control.
         */
        @Override
        public void run(DialogContext ctx) { ctx.control().close(); }

        @Override
        public MapCodec<? extends DialogAction> codec() { return CODEC; }
    }

    /**
     * Opens the trade UI for the current NPC merchant.
     */
    public record OpenTrades() implements DialogAction {
        /**
         * Like CloseDialog, this action carries no data, so its codec reads no fields.
         */
        public static final MapCodec<OpenTrades> CODEC =
            MapCodec.unit(OpenTrades::new);

        @Override
        public void run(DialogContext ctx) {
            Entity npc = ctx.npc();
            // A null NPC also fails this pattern test, so the player gets the no-trades message in
            // that case too.
            if (!(npc instanceof Merchant merchant)) {
                ctx.player().sendSystemMessage(
                    Component.translatable("message.zenrilio.no_trades"));
                return;
            }
            ServerPlayer player = ctx.player();
            // Villagers show their own level in the trade screen; every other merchant is shown at
            // level 1.
            int level = npc instanceof Villager v
                ? v.getVillagerData().getLevel() : 1;
            // Entities that are not living fall back to a fixed literal title.
            Component title = npc instanceof LivingEntity le
                ? le.getDisplayName()
                : Component.literal("Merchant");
            // The dialog is closed before the trade screen is opened through server.execute.
            ctx.control().close();
            ctx.server().execute(() -> {
                // Offers are checked inside the task, so an empty list still ends with the
                // no-trades message after the dialog has already closed.
                if (merchant.getOffers().isEmpty()) {
                    player.sendSystemMessage(Component.translatable("message.zenrilio.no_trades"));
                    return;
                }
                // The trading player is bound to the merchant before the screen is opened for that
                // player.
                merchant.setTradingPlayer(player);
                merchant.openTradingScreen(player, title, level);
            });
        }

        @Override
        public MapCodec<? extends DialogAction> codec() { return CODEC; }
    }

    /**
     * Jumps to a different node within the same dialog.
     */
    public record GoTo(String node) implements DialogAction {
        /**
         * "node" is required; GoTo has no dialog field because it stays within the current dialog.
         */
        public static final MapCodec<GoTo> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                Codec.STRING.fieldOf("node").forGetter(GoTo::node)
            ).apply(instance, GoTo::new));

        @Override
        public void run(DialogContext ctx) {
            // Navigation is delegated to the dialog control with the node id unchanged.
            ctx.control().goTo(node);
        }

        @Override
        public MapCodec<? extends DialogAction> codec() { return CODEC; }
    }
}
