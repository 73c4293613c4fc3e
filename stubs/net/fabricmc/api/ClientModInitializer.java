// Stand-in for Fabric Loader's client entry point interface, written from the mod's calls.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
