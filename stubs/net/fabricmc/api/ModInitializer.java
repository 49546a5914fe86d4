// Stand-in for the Fabric loader's net.fabricmc.api.ModInitializer, the main entry point. Not Fabric's class.
package net.fabricmc.api;

public interface ModInitializer {

    void onInitialize();
}
