// Stand-in for Minecraft's ResourceManager: finds pack files by id.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** The file {@code <kind>/<namespace>/<path>} from the top pack that has it. */
    Optional<Resource> getResource(ResourceLocation id);

    /** Every file under {@code <kind>/<namespace>/<directory>/}, keyed by {@code namespace:directory/rest}. */
    Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter);
}
