// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer. Not the game's class.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

public class ServerPlayer extends LivingEntity {

    public ServerPlayer(UUID uuid, String name) {
        super(uuid, name);
    }
}
