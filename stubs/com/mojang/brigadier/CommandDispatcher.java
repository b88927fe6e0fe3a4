// Stand-in for Brigadier's CommandDispatcher: registers command trees, parses, executes and completes input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.BuiltInExceptionProvider;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds the literal's tree under the root (merging with an existing same-named command). */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        // Returns the node under the root, which after a merge is the earlier same-named one;
        // Brigadier returns the freshly built node.
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    public ParseResults<S> parse(String command, S source) { return parse(new StringReader(command), source); }

    public ParseResults<S> parse(StringReader command, S source) {
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source, root, command.getCursor());
        return parseNodes(root, command, context);
    }

    /** Tries each usable child of node at the reader position and keeps the best resulting path. */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> context) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        // Every usable child is tried, literals first, whereas Brigadier tries only the literal
        // matching the next word, or else the argument children, and it also follows redirects,
        // which this stub ignores.
        for (CommandNode<S> child : orderedChildren(node)) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            CommandContextBuilder<S> childContext = context.copy();
            StringReader reader = new StringReader(original);
            try {
                child.parse(reader, childContext);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw errors().dispatcherExpectedArgumentSeparator().createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            childContext.withCommand(child.getCommand());
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, childContext);
            } else {
                result = new ParseResults<>(childContext, reader, Map.of());
            }
            if (best == null || isBetter(result, best)) {
                best = result;
            }
        }
        return best != null ? best : new ParseResults<>(context, original, errors);
    }

    private static <S> List<CommandNode<S>> orderedChildren(CommandNode<S> node) {
        List<CommandNode<S>> literals = new ArrayList<>();
        List<CommandNode<S>> others = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            (child instanceof LiteralCommandNode ? literals : others).add(child);
        }
        literals.addAll(others);
        return literals;
    }

    /** Fully consumed input beats partial; then error-free beats failed; then the further cursor wins. */
    private static <S> boolean isBetter(ParseResults<S> a, ParseResults<S> b) {
        boolean aDone = !a.getReader().canRead();
        boolean bDone = !b.getReader().canRead();
        if (aDone != bDone) {
            return aDone;
        }
        boolean aClean = a.getExceptions().isEmpty();
        boolean bClean = b.getExceptions().isEmpty();
        if (aClean != bClean) {
            return aClean;
        }
        // This cursor tie-break is the stub's own; Brigadier ranks such results as equal and keeps
        // their order.
        return a.getReader().getCursor() > b.getReader().getCursor();
    }

    private static BuiltInExceptionProvider errors() { return CommandSyntaxException.BUILT_IN_EXCEPTIONS; }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        ImmutableStringReader reader = parse.getReader();
        CommandContextBuilder<S> context = parse.getContext();
        if (reader.canRead()) {
            Map<CommandNode<S>, CommandSyntaxException> failures = parse.getExceptions();
            if (context.getNodes().isEmpty()) {
                throw errors().dispatcherUnknownCommand().createWithContext(reader);
            }
            // Brigadier rethrows a single failure from any kind of node; this stub does so only
            // for argument nodes.
            if (failures.size() == 1) {
                Map.Entry<CommandNode<S>, CommandSyntaxException> only = failures.entrySet().iterator().next();
                if (only.getKey() instanceof ArgumentCommandNode) {
                    throw only.getValue();
                }
            }
            throw errors().dispatcherUnknownArgument().createWithContext(reader);
        }
        Command<S> command = context.getCommand();
        if (command == null) {
            throw errors().dispatcherUnknownCommand().createWithContext(reader);
        }
        // Brigadier also follows redirects and forks and counts successes; this stub runs one
        // command.
        return command.run(context.build());
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        return getCompletionSuggestions(parse, parse.getReader().getTotalLength());
    }

    /**
     * Completes the word under the cursor: the parent is the last parsed node that ends before the
     * cursor (followed by a separator), and each of its usable children offers suggestions.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
        CommandContextBuilder<S> context = parse.getContext();
        String fullInput = parse.getReader().getString();
        String typed = fullInput.substring(0, cursor);
        CommandNode<S> parent = context.getRootNode();
        int start = context.getRange().getStart();
        for (Map.Entry<CommandNode<S>, StringRange> entry : context.getNodes().entrySet()) {
            if (entry.getValue().getEnd() >= cursor) {
                break;
            }
            parent = entry.getKey();
            start = entry.getValue().getEnd() + 1;
        }
        CommandContext<S> built = context.build();
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            try {
                futures.add(child.listSuggestions(built, new SuggestionsBuilder(typed, start)));
            } catch (CommandSyntaxException e) {
                futures.add(Suggestions.empty());
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(ignored -> {
            List<Suggestions> all = new ArrayList<>();
            for (CompletableFuture<Suggestions> future : futures) {
                all.add(future.join());
            }
            return Suggestions.merge(fullInput, all);
        });
    }
}
