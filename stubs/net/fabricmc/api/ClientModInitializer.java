// Stand-in for the Fabric loader's net.fabricmc.api.ClientModInitializer, the client entry point. Not Fabric's class.
package net.fabricmc.api;

public interface ClientModInitializer {

    void onInitializeClient();
}
