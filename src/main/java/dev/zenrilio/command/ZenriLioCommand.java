/*
 * Builds the /zenrilio Brigadier tree and routes each branch to a private handler that calls the
 * dialog runtime, the public API, player flag storage or the config. Optional trailing arguments
 * are modelled as nested nodes, each with its own executes, so shorter forms pass defaults such as
 * the source's own player or a null npc. The small helpers id and flag read arguments by name, so
 * those names must stay in sync with the tree. Each handler returns the number of affected players
 * or entries, which becomes the command's result value, and reports through a translatable
 * message.
 */
package dev.zenrilio.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import dev.zenrilio.api.ZenriLioAPI;
import dev.zenrilio.attachment.NpcDialog;
import dev.zenrilio.attachment.PlayerDialogData;
import dev.zenrilio.config.ZenriLioConfig;
import dev.zenrilio.demo.DemoVillager;
import dev.zenrilio.runtime.CloseReason;
import dev.zenrilio.runtime.DialogFlow;
import dev.zenrilio.runtime.DialogManager;
import dev.zenrilio.runtime.DialogSessionManager;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ComponentArgument;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * {@code /zenrilio} command tree (permission level 2):
 * <ul>
 *   <li>{@code talk <dialog> [players] [npc]} - open a dialog for players</li>
 *   <li>{@code assign <npc> <dialog> [name]} - bind a dialog to an entity</li>
 *   <li>{@code unassign <npc>} - remove the dialog binding</li>
 *   <li>{@code stop <players>} - close their active dialogs</li>
 *   <li>{@code reset <players>} - reset their dialog progress</li>
 *   <li>{@code flag <players> get|set|add|clear <flag> [value]} - flag inspection/authoring</li>
 *   <li>{@code list} - registered ids (datapack vs code split)</li>
 *   <li>{@code demo [players]} - give demo spawn eggs</li>
 *   <li>{@code villager_on|funny <value>} - config toggles</li>
 * </ul>
 */
public final class ZenriLioCommand {

    /**
     * Calls DialogManager.INSTANCE.ids() on every suggestion request rather than caching a copy,
     * so tab completion lists whatever ids are registered at that moment.
     */
    private static final SuggestionProvider<CommandSourceStack> DIALOG_IDS = (ctx, builder) ->
            SharedSuggestionProvider.suggestResource(DialogManager.INSTANCE.ids(), builder);

    private ZenriLioCommand() {}

    /**
     * Forms without a players argument use getPlayerOrException, so running talk or demo bare from
     * a non-player source such as the server console fails with a command error rather than
     * targeting anyone.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext build) {
        // The permission check sits on the root literal, so it gates every subcommand below it at
        // once.
        dispatcher.register(Commands.literal("zenrilio")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("talk")
                        .then(Commands.argument("dialog", ResourceLocationArgument.id())
                                .suggests(DIALOG_IDS)
                                .executes(c -> talk(c, List.of(c.getSource().getPlayerOrException()), id(c), null))
                                .then(Commands.argument("players", EntityArgument.players())
                                        .executes(c -> talk(c, EntityArgument.getPlayers(c, "players"), id(c), null))
                                        .then(Commands.argument("npc", EntityArgument.entity())
                                                .executes(c -> talk(c, EntityArgument.getPlayers(c, "players"),
                                                        id(c), EntityArgument.getEntity(c, "npc")))))))
                .then(Commands.literal("assign")
                        .then(Commands.argument("npc", EntityArgument.entity())
                                .then(Commands.argument("dialog", ResourceLocationArgument.id())
                                        .suggests(DIALOG_IDS)
                                        .executes(c -> assign(c, EntityArgument.getEntity(c, "npc"), id(c), null))
                                        .then(Commands.argument("name", ComponentArgument.textComponent(build))
                                                .executes(c -> assign(c, EntityArgument.getEntity(c, "npc"), id(c),
                                                        ComponentArgument.getComponent(c, "name")))))))
                .then(Commands.literal("unassign")
                        .then(Commands.argument("npc", EntityArgument.entity())
                                .executes(c -> unassign(c, EntityArgument.getEntity(c, "npc")))))
                .then(Commands.literal("stop")
                        .then(Commands.argument("players", EntityArgument.players())
                                .executes(c -> stop(c, EntityArgument.getPlayers(c, "players")))))
                .then(Commands.literal("reset")
                        .then(Commands.argument("players", EntityArgument.players())
                                .executes(c -> reset(c, EntityArgument.getPlayers(c, "players")))))
                .then(Commands.literal("flag")
                        .then(Commands.argument("players", EntityArgument.players())
                                .then(Commands.literal("get")
                                        .then(Commands.argument("flag", StringArgumentType.word())
                                                .executes(c -> flagGet(c, EntityArgument.getPlayers(c, "players"), flag(c)))))
                                .then(Commands.literal("set")
                                        .then(Commands.argument("flag", StringArgumentType.word())
                                                .then(Commands.argument("value", IntegerArgumentType.integer())
                                                        .executes(c -> flagWrite(c, EntityArgument.getPlayers(c, "players"),
                                                                flag(c), IntegerArgumentType.getInteger(c, "value"), false)))))
                                .then(Commands.literal("add")
                                        .then(Commands.argument("flag", StringArgumentType.word())
                                                .then(Commands.argument("value", IntegerArgumentType.integer())
                                                        .executes(c -> flagWrite(c, EntityArgument.getPlayers(c, "players"),
                                                                flag(c), IntegerArgumentType.getInteger(c, "value"), true)))))
                                .then(Commands.literal("clear")
                                        .then(Commands.argument("flag", StringArgumentType.word())
                                                .executes(c -> flagWrite(c, EntityArgument.getPlayers(c, "players"),
                                                        flag(c), 0, false))))))
                .then(Commands.literal("list")
                        .executes(ZenriLioCommand::list))
                .then(Commands.literal("demo")
                        .executes(c -> demo(c, List.of(c.getSource().getPlayerOrException())))
                        .then(Commands.argument("players", EntityArgument.players())
                                .executes(c -> demo(c, EntityArgument.getPlayers(c, "players")))))
                // Config toggles.
                .then(Commands.literal("villager_on")
                        .then(Commands.argument("value", BoolArgumentType.bool())
                                .executes(c -> setToggle(c, ZenriLioConfig.autoVillagerDialog,
                                        BoolArgumentType.getBool(c, "value"), "villager_on"))))
                .then(Commands.literal("funny")
                        .then(Commands.argument("value", BoolArgumentType.bool())
                                .executes(c -> setToggle(c, ZenriLioConfig.funnyMode,
                                        BoolArgumentType.getBool(c, "value"), "funny")))));
    }

    /** Write a toggle back to config and echo the result. */
    private static int setToggle(CommandContext<CommandSourceStack> c, ModConfigSpec.BooleanValue option,
                                 boolean value, String label) {
        // The value is set in memory and then saved, so the change survives a restart; the label
        // is only echoed back in the message.
        option.set(value);
        option.save(); // persist to the config file
        c.getSource().sendSuccess(() -> Component.translatable("commands.zenrilio.toggle", label, value), true);
        // The result mirrors the new value, for example "funny false" returns 0 and "funny true"
        // returns 1.
        return value ? 1 : 0;
    }

    /** Hand out one demo spawn egg per player. */
    private static int demo(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players) {
        // spawnEgg() is called once per player, so each player gets their own stack.
        for (ServerPlayer p : players) {
            ItemHandlerHelper.giveItemToPlayer(p, DemoVillager.spawnEgg());
        }
        c.getSource().sendSuccess(() ->
                Component.translatable("commands.zenrilio.demo.success", players.size()), true);
        // The count is the number of targeted players and does not depend on whether each give
        // succeeded.
        return players.size();
    }

    /**
     * The argument name "dialog" is shared by the talk and assign branches, so both resolve
     * through this helper.
     */
    private static ResourceLocation id(CommandContext<CommandSourceStack> c) {
        return ResourceLocationArgument.getId(c, "dialog");
    }

    /**
     * The name "flag" is shared by get, set, add and clear.
     */
    private static String flag(CommandContext<CommandSourceStack> c) {
        return StringArgumentType.getString(c, "flag");
    }

    private static int talk(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players,
                            ResourceLocation dialog, @Nullable Entity npc) {
        // The id is validated once before the loop, so an unknown dialog fails for all targets
        // with result 0 and no player is touched.
        if (!DialogManager.INSTANCE.contains(dialog)) {
            c.getSource().sendFailure(Component.translatable("commands.zenrilio.unknown_dialog", dialog.toString()));
            return 0;
        }
        int started = 0;
        for (ServerPlayer player : players) {
            // Only players for whom open returns true are counted; the success message is still
            // sent when that count is zero.
            if (DialogFlow.open(player, dialog, npc, null)) {
                started++;
            }
        }
        // The count is copied into an effectively final local because the loop mutates started and
        // a lambda cannot capture it.
        int count = started;
        c.getSource().sendSuccess(() ->
                Component.translatable("commands.zenrilio.talk.success", count, dialog.toString()), true);
        return started;
    }

    private static int assign(CommandContext<CommandSourceStack> c, Entity npc, ResourceLocation dialog,
                              @Nullable Component name) {
        // The optional name is wrapped with Optional.ofNullable, so the two-argument form stores
        // an empty name; the other two NpcDialog fields are always empty from this command.
        ZenriLioAPI.bindNpc(npc, new NpcDialog(dialog, Optional.ofNullable(name), Optional.empty(), Optional.empty()));
        c.getSource().sendSuccess(() ->
                Component.translatable("commands.zenrilio.assign.success", npc.getName(), dialog.toString()), true);
        // Always returns 1; nothing here checks whether the entity already had a binding.
        return 1;
    }

    private static int unassign(CommandContext<CommandSourceStack> c, Entity npc) {
        // Returns success and 1 whether or not the entity had a binding before.
        ZenriLioAPI.unbindNpc(npc);
        c.getSource().sendSuccess(() -> Component.translatable("commands.zenrilio.unassign.success", npc.getName()), true);
        return 1;
    }

    private static int stop(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players) {
        int stopped = 0;
        for (ServerPlayer player : players) {
            // Only players currently in a session are closed and counted, for example targeting 4
            // players with 1 talking reports and returns 1.
            if (DialogSessionManager.isTalking(player)) {
                DialogSessionManager.closeFor(player, CloseReason.API);
                stopped++;
            }
        }
        // An effectively final copy of the count is captured by the message lambda, as in talk.
        int count = stopped;
        c.getSource().sendSuccess(() -> Component.translatable("commands.zenrilio.stop.success", count), true);
        return stopped;
    }

    private static int reset(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players) {
        for (ServerPlayer player : players) {
            // Every target is reset, so the result is the full target count with no per-player
            // check.
            ZenriLioAPI.resetProgress(player);
        }
        c.getSource().sendSuccess(() -> Component.translatable("commands.zenrilio.reset.success", players.size()), true);
        return players.size();
    }

    private static int flagGet(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players, String flag) {
        for (ServerPlayer player : players) {
            // One feedback line per player with broadcast off, so only the command source sees the
            // values.
            int value = PlayerDialogData.get(player).getFlag(flag);
            c.getSource().sendSuccess(() ->
                    Component.translatable("commands.zenrilio.flag.get", player.getName(), flag, value), false);
        }
        // Returns the number of players queried, not any flag value.
        return players.size();
    }

    private static int flagWrite(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players,
                                 String flag, int value, boolean add) {
        for (ServerPlayer player : players) {
            if (add) {
                ZenriLioAPI.addFlag(player, flag, value);
            } else {
                ZenriLioAPI.setFlag(player, flag, value);
            }
        }
        // The message reports the flag name and player count but not the written value.
        c.getSource().sendSuccess(() ->
                Component.translatable("commands.zenrilio.flag.set", flag, players.size()), true);
        return players.size();
    }

    private static int list(CommandContext<CommandSourceStack> c) {
        // The header shows the total id count next to the datapack and code counts from
        // DialogManager, then each id follows on its own line; the result is the total count.
        Set<ResourceLocation> ids = DialogManager.INSTANCE.ids();
        c.getSource().sendSuccess(() -> Component.translatable("commands.zenrilio.list.header",
                ids.size(), DialogManager.INSTANCE.datapackCount(), DialogManager.INSTANCE.codeCount()), false);
        for (ResourceLocation id : ids) {
            c.getSource().sendSuccess(() -> Component.literal(" - " + id), false);
        }
        return ids.size();
    }
}
