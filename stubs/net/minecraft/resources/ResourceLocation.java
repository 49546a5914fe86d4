// Stand-in for Minecraft's net.minecraft.resources.ResourceLocation: a namespace and a path. Not the game's class.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        // Unchecked here; the game rejects invalid characters.
        return new ResourceLocation(namespace, path);
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
