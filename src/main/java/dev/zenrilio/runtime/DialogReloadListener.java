package dev.zenrilio.runtime;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import dev.zenrilio.ZenriLio;
import dev.zenrilio.api.dialog.Dialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Loads and validates every {@code data/<namespace>/zenrilio/dialogs/*.json} file on {@code /reload}.
 * A file that fails {@code Dialog.CODEC} or validation is logged and skipped; the rest load.
 */
public final class DialogReloadListener extends SimpleJsonResourceReloadListener {
    /**
     * Lenient parsing accepts some malformed JSON that strict Gson would reject.
     */
    private static final Gson GSON = new GsonBuilder().setLenient().create();
    private static final String DIRECTORY = "zenrilio/dialogs";

    public DialogReloadListener() {
        super(GSON, DIRECTORY);
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> jsons, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, Dialog> compiled = new HashMap<>();
        // Counts parse failures and validation failures alike.
        int failures = 0;
        for (Map.Entry<ResourceLocation, JsonElement> entry : jsons.entrySet()) {
            ResourceLocation id = entry.getKey();
            // resultOrPartial logs the error; a partial result of a failed parse is skipped too.
            DataResult<Dialog> result = Dialog.CODEC.parse(JsonOps.INSTANCE, entry.getValue());
            Optional<Dialog> parsed = result
                    .resultOrPartial(error -> ZenriLio.LOGGER.error("Dialog {} failed to parse: {}", id, error));
            if (parsed.isEmpty() || result.isError()) {
                failures++;
                continue;
            }
            try {
                parsed.get().validate();
                compiled.put(id, parsed.get());
            } catch (RuntimeException e) {
                failures++;
                ZenriLio.LOGGER.error("Dialog {} is invalid: {}", id, e.getMessage());
            }
        }

        // Swap in the new set, then close every live session
        DialogManager.INSTANCE.setDatapackDialogs(compiled);
        // Sessions hold the Dialog instance they started with, so they are closed instead of
        // running on old definitions. Runs after the swap so any reopen sees the new set.
        DialogSessionManager.closeAll(CloseReason.RELOADED);

        ZenriLio.LOGGER.info("ZenriLio: {} datapack dialog(s) loaded{}", compiled.size(),
                failures > 0 ? " (" + failures + " skipped)" : "");
    }
}
