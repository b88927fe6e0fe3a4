// Stand-in for Minecraft's ComponentArgument: a command argument holding one JSON text component.
package net.minecraft.commands.arguments;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.serialization.DataResult;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

public class ComponentArgument implements ArgumentType<Component> {
    /**
     * The message here is a plain English literal; Minecraft uses a translatable message.
     */
    private static final DynamicCommandExceptionType ERROR_INVALID_JSON =
            new DynamicCommandExceptionType(m -> new LiteralMessage("Invalid chat component: " + m));

    private ComponentArgument() {
    }

    /**
     * The build context is ignored here; Minecraft keeps it for registry-aware decoding of the
     * component.
     */
    public static ComponentArgument textComponent(CommandBuildContext context) {
        return new ComponentArgument();
    }

    public static Component getComponent(CommandContext<?> context, String name) {
        return context.getArgument(name, Component.class);
    }

    /** Reads one JSON value (a quoted string, object or array, or a bare word) and decodes it as text. */
    @Override
    public Component parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int depth = 0;
        boolean inString = false;
        while (reader.canRead()) {
            char c = reader.read();
            if (inString) {
                if (c == '\\') reader.skip();
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            } else if (c == ' ' && depth == 0) {
                reader.setCursor(reader.getCursor() - 1);
                break;
            }
            if (depth == 0 && !inString && reader.getCursor() > start && "\"}]".indexOf(c) >= 0) break;
        }
        String json = reader.getString().substring(start, reader.getCursor());
        DataResult<Component> result;
        try {
            JsonElement element = JsonParser.parseString(json);
            result = ComponentSerialization.CODEC.decodeJson(element);
        } catch (RuntimeException e) {
            result = DataResult.error(() -> String.valueOf(e.getMessage()));
        }
        if (result.isError()) {
            reader.setCursor(start);
            throw ERROR_INVALID_JSON.createWithContext(reader, result.message());
        }
        return result.getOrThrow();
    }
}
