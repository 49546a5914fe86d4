// Stand-in for the Fabric API's net.fabricmc.fabric.api.networking.v1.PacketSender. Not Fabric's class.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public interface PacketSender {

    void sendPacket(CustomPacketPayload payload);
}
