// Stand-in for Minecraft's net.minecraft.network.chat.Component: plain text only. Not the game's class.
package net.minecraft.network.chat;

public interface Component {

    String getString();

    static Component literal(String text) {
        return () -> text;
    }
}
