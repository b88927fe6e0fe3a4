// Stand-in for Minecraft's ComponentSerialization: the JSON text format of components.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.math.BigDecimal;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Only literal text and translations are handled here, with colour and the five on/off flags as
 * style. Minecraft also handles other content kinds, such as score, selector, keybind and nbt, and
 * style fields such as click and hover events, font and insertion; this codec drops those fields
 * on input. STREAM_CODEC sends a component as a length-prefixed JSON string, where Minecraft's
 * network codec writes NBT.
 */
public final class ComponentSerialization {
    /** JSON text: a string, an object with "text" or "translate" (+ style fields and "extra"), or an array. */
    public static final Codec<Component> CODEC = new Codec<Component>() {
        @Override
        public DataResult<Component> decodeJson(JsonElement json) {
            try {
                return DataResult.success(fromJson(json));
            } catch (Failure e) {
                return DataResult.error(e::getMessage);
            }
        }

        @Override
        public DataResult<JsonElement> encodeJson(Component value) {
            try {
                return DataResult.success(toJson(value));
            } catch (Failure e) {
                return DataResult.error(e::getMessage);
            }
        }
    };

    /** Sends a component as its JSON text. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(
            (buf, component) -> buf.writeUtf(CODEC.encodeJson(component).getOrThrow().toString()),
            buf -> CODEC.decodeJson(JsonParser.parseString(buf.readUtf())).getOrThrow());

    private static final String[] FLAGS = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};

    private ComponentSerialization() {}

    /** Carries a decode/encode problem up to the codec, which turns it into a DataResult error. */
    private static final class Failure extends RuntimeException {
        Failure(String message) {
            super(message, null, false, false);
        }
    }

    // ------------------------------------------------------------------ decoding

    private static Component fromJson(JsonElement json) {
        if (json != null && json.isJsonPrimitive()) {
            return Component.literal(json.getAsString());
        }
        if (json != null && json.isJsonArray() && !json.getAsJsonArray().isEmpty()) {
            JsonArray array = json.getAsJsonArray();
            MutableComponent first = fromJson(array.get(0)).copy();
            for (int i = 1; i < array.size(); i++) {
                first.append(fromJson(array.get(i)));
            }
            return first;
        }
        if (json == null || !json.isJsonObject()) {
            throw new Failure("Don't know how to turn " + json + " into a Component");
        }
        JsonObject obj = json.getAsJsonObject();
        MutableComponent out;
        if (obj.has("text")) {
            out = Component.literal(primitive(obj, "text").getAsString());
        } else if (obj.has("translate")) {
            String key = primitive(obj, "translate").getAsString();
            Object[] args = new Object[0];
            if (obj.has("with")) {
                JsonArray with = array(obj, "with");
                args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = argFromJson(with.get(i));
                }
            }
            out = Component.translatable(key, args);
        } else {
            throw new Failure("Don't know how to turn " + json + " into a Component");
        }
        out.setStyle(styleFromJson(obj));
        if (obj.has("extra")) {
            JsonArray extra = array(obj, "extra");
            if (extra.isEmpty()) {
                throw new Failure("Unexpected empty array of components");
            }
            for (JsonElement e : extra) {
                out.append(fromJson(e));
            }
        }
        return out;
    }

    /** Numbers stay numbers, other plain values become strings; objects and arrays are components. */
    private static Object argFromJson(JsonElement json) {
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isNumber()) {
                BigDecimal n = p.getAsBigDecimal();
                try {
                    return n.intValueExact();
                } catch (ArithmeticException notInt) {
                    try {
                        return n.longValueExact();
                    } catch (ArithmeticException notLong) {
                        return n.doubleValue();
                    }
                }
            }
            // Boolean arguments become strings here; Minecraft keeps plain boolean arguments as
            // booleans.
            return p.getAsString();
        }
        return fromJson(json);
    }

    private static Style styleFromJson(JsonObject obj) {
        Style style = Style.EMPTY;
        if (obj.has("color")) {
            style = parseColor(primitive(obj, "color").getAsString(), style);
        }
        for (String flag : FLAGS) {
            if (obj.has(flag)) {
                JsonPrimitive p = primitive(obj, flag);
                if (!p.isBoolean()) {
                    throw new Failure("Not a boolean: " + flag + " = " + p);
                }
                boolean v = p.getAsBoolean();
                style = switch (flag) {
                    case "bold" -> style.withBold(v);
                    case "italic" -> style.withItalic(v);
                    case "underlined" -> style.withUnderlined(v);
                    case "strikethrough" -> style.withStrikethrough(v);
                    default -> style.withObfuscated(v);
                };
            }
        }
        return style;
    }

    private static Style parseColor(String name, Style style) {
        if (name.startsWith("#") && name.length() == 7) {
            try {
                return style.withColor(Integer.parseInt(name.substring(1), 16));
            } catch (NumberFormatException e) {
                throw new Failure("Invalid color value: " + name);
            }
        }
        ChatFormatting format = ChatFormatting.getByName(name);
        if (format == null || !format.isColor()) {
            throw new Failure("Invalid color name: " + name);
        }
        return style.withColor(format);
    }

    private static JsonPrimitive primitive(JsonObject obj, String field) {
        JsonElement e = obj.get(field);
        if (e == null || !e.isJsonPrimitive()) {
            throw new Failure("Expected a string, number or boolean for \"" + field + "\", got " + e);
        }
        return e.getAsJsonPrimitive();
    }

    private static JsonArray array(JsonObject obj, String field) {
        JsonElement e = obj.get(field);
        if (e == null || !e.isJsonArray()) {
            throw new Failure("Expected an array for \"" + field + "\", got " + e);
        }
        return e.getAsJsonArray();
    }

    // ------------------------------------------------------------------ encoding

    private static JsonElement toJson(Component c) {
        ComponentContents contents = c.getContents();
        Style style = c.getStyle();
        if (contents instanceof PlainTextContents plain && style.isEmpty() && c.getSiblings().isEmpty()) {
            return new JsonPrimitive(plain.text());
        }
        JsonObject obj = new JsonObject();
        if (contents instanceof PlainTextContents plain) {
            obj.addProperty("text", plain.text());
        } else if (contents instanceof TranslatableContents t) {
            obj.addProperty("translate", t.getKey());
            if (t.getArgs().length > 0) {
                JsonArray with = new JsonArray();
                for (Object arg : t.getArgs()) {
                    with.add(argToJson(arg));
                }
                obj.add("with", with);
            }
        } else {
            throw new Failure("Cannot encode component contents " + contents);
        }
        if (style.color != null) {
            obj.addProperty("color", colorName(style.color));
        }
        Boolean[] flags = {style.bold, style.italic, style.underlined, style.strikethrough, style.obfuscated};
        for (int i = 0; i < FLAGS.length; i++) {
            if (flags[i] != null) {
                obj.addProperty(FLAGS[i], flags[i]);
            }
        }
        if (!c.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component sibling : c.getSiblings()) {
                extra.add(toJson(sibling));
            }
            obj.add("extra", extra);
        }
        return obj;
    }

    private static JsonElement argToJson(Object arg) {
        if (arg instanceof Component component) {
            return toJson(component);
        }
        if (arg instanceof Number n) {
            return new JsonPrimitive(n);
        }
        return new JsonPrimitive(String.valueOf(arg));
    }

    /** The ChatFormatting name when the colour is one of the 16, else "#RRGGBB". */
    private static String colorName(int rgb) {
        for (ChatFormatting f : ChatFormatting.values()) {
            if (f.isColor() && f.getColor() == rgb) {
                return f.getName();
            }
        }
        return String.format(Locale.ROOT, "#%06X", rgb);
    }
}
