// Stand-in for Minecraft's net.minecraft.client.Options: only the option the mod reads. Not the game's class.
package net.minecraft.client;

public class Options {

    public boolean hideGui;
}
