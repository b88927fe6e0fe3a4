// Stand-in for Brigadier's CommandContext: source plus named arguments handed to a command.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;
import java.lang.invoke.MethodType;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final CommandNode<S> rootNode;

    CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments, CommandNode<S> rootNode) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.rootNode = rootNode;
    }

    public S getSource() { return source; }

    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object result = argument.getResult();
        Class<?> wanted = MethodType.methodType(clazz).wrap().returnType(); // int.class -> Integer.class
        if (result != null && !wanted.isInstance(result)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                    + result.getClass().getSimpleName() + ", not " + clazz.getSimpleName());
        }
        @SuppressWarnings("unchecked")
        V value = (V) result;
        return value;
    }

    public String getInput() { return input; }

    public CommandNode<S> getRootNode() { return rootNode; }
}
