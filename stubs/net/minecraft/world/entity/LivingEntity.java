// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: an entity with a UUID and a name,
// such as a thrower that is not a player. Not the game's class.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public class LivingEntity {

    private final UUID uuid;
    private final Component name;

    public LivingEntity(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = Component.literal(name);
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return name;
    }
}
