// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager over a world's folder
// datapacks: each folder under <world>/datapacks with a pack.mcmeta, its files at
// data/<namespace>/<path>. Packs later by name override earlier ones. Not the game's class.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {

    private final List<Path> packs;

    public ResourceManager(Path datapacksFolder) {
        try (Stream<Path> folders = Files.isDirectory(datapacksFolder) ? Files.list(datapacksFolder) : Stream.empty()) {
            // Only unpacked folder packs count here, so zip datapacks are skipped, and neither the
            // game's own data nor mods' data is included, though the game loads all of these.
            packs = folders.filter(pack -> Files.isRegularFile(pack.resolve("pack.mcmeta"))).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new HashMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            try (Stream<Path> files = Files.isDirectory(data) ? Files.walk(data) : Stream.empty()) {
                files.filter(Files::isRegularFile).forEach(file -> {
                    Path relative = data.relativize(file);
                    if (relative.getNameCount() < 2) {
                        return;
                    }
                    String filePath = relative.subpath(1, relative.getNameCount()).toString().replace('\\', '/');
                    ResourceLocation id = ResourceLocation.fromNamespaceAndPath(relative.getName(0).toString(), filePath);
                    if (filePath.startsWith(path + "/") && filter.test(id)) {
                        found.put(id, new Resource(file));
                    }
                });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
