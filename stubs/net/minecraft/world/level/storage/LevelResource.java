// Stand-in for Minecraft's net.minecraft.world.level.storage.LevelResource: a place in the world folder. Not the game's class.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {

    public static final LevelResource ROOT = new LevelResource(".");
}
