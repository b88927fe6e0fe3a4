// Stand-in for Minecraft's MultiPackResourceManager: the classpath as the bottom pack, then pack folders on top.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

import standin.Classpath;

public class MultiPackResourceManager implements ResourceManager {
    private final String kind;
    private final List<Path> packs;

    /**
     * @param kind  "data" for the server, "assets" for the client
     * @param packs pack folders, lowest priority first; each holds a {@code <kind>/} folder
     */
    public MultiPackResourceManager(String kind, List<Path> packs) {
        this.kind = kind;
        this.packs = packs;
    }

    /** Every folder directly inside {@code dir}, sorted by name (none when it does not exist). */
    public static List<Path> packsIn(Path dir) {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> list = Files.list(dir)) {
            return list.filter(Files::isDirectory).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        String relative = kind + "/" + id.getNamespace() + "/" + id.getPath();
        for (int i = packs.size() - 1; i >= 0; i--) {
            Path file = packs.get(i).resolve(relative);
            if (Files.isRegularFile(file)) {
                return Optional.of(new Resource(packs.get(i).getFileName().toString(), () -> Files.newInputStream(file)));
            }
        }
        try (InputStream probe = Classpath.open(relative)) {
            return probe == null ? Optional.empty() : Optional.of(new Resource("mod", () -> Classpath.open(relative)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
        for (String path : Classpath.list(kind + "/")) {
            add(found, path, filter, new Resource("mod", () -> Classpath.open(path)));
        }
        for (Path pack : packs) {
            Path root = pack.resolve(kind);
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(Files::isRegularFile).toList()) {
                    String path = kind + "/" + root.relativize(file).toString().replace('\\', '/');
                    add(found, path, filter, new Resource(pack.getFileName().toString(), () -> Files.newInputStream(file)));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Here the filter also sees ids outside the directory before this step drops them;
        // Minecraft only offers it files inside the directory.
        return found.entrySet().stream()
                .filter(e -> e.getKey().getPath().startsWith(directory + "/"))
                .collect(LinkedHashMap::new, (m, e) -> m.put(e.getKey(), e.getValue()), Map::putAll);
    }

    private void add(Map<ResourceLocation, Resource> found, String path, Predicate<ResourceLocation> filter, Resource resource) {
        String[] parts = path.split("/", 3);
        if (parts.length < 3) return;
        ResourceLocation id = ResourceLocation.tryParse(parts[1] + ":" + parts[2]);
        if (id != null && filter.test(id)) {
            found.put(id, resource);
        }
    }
}
