package dev.zenrilio.runtime;

import dev.zenrilio.api.dialog.Dialog;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Holds loaded dialogs. Two sources, unified: the datapack store is replaced wholesale on every
 * {@code /reload}, the code store survives reloads.
 *
 * <p>Datapack wins on id collision. Registering a code dialog under an existing code id replaces it.
 */
public final class DialogManager {
    public static final DialogManager INSTANCE = new DialogManager();

    /**
     * Swapped as one immutable map through a volatile field, so readers see either the old or the
     * new set, never a partial one.
     */
    private volatile Map<ResourceLocation, Dialog> datapack = Map.of();
    private final Map<ResourceLocation, Dialog> code = new ConcurrentHashMap<>();

    private DialogManager() {}

    public void setDatapackDialogs(Map<ResourceLocation, Dialog> dialogs) {
        datapack = Map.copyOf(dialogs);
    }

    public void registerCodeDialog(ResourceLocation id, Dialog dialog) {
        dialog.validate();
        // validate runs first, so a dialog that fails it is never stored.
        code.put(id, dialog);
    }

    @Nullable
    public Dialog get(ResourceLocation id) {
        // Datapack entries shadow code entries with the same id.
        Dialog fromData = datapack.get(id);
        return fromData != null ? fromData : code.get(id);
    }

    public boolean contains(ResourceLocation id) {
        return datapack.containsKey(id) || code.containsKey(id);
    }

    public Set<ResourceLocation> ids() {
        // A fresh set, datapack ids first; an id present in both stores appears once.
        Set<ResourceLocation> all = new LinkedHashSet<>(datapack.keySet());
        all.addAll(code.keySet());
        return all;
    }

    public int datapackCount() {
        return datapack.size();
    }

    public int codeCount() {
        return code.size();
    }
}
