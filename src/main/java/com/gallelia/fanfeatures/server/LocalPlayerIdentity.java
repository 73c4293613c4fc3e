package com.gallelia.fanfeatures.server;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/** Identifies the local client's own player by username. */
public final class LocalPlayerIdentity {
    private LocalPlayerIdentity() {}

    /** The logged-in player's name, or null if not in a world yet. */
    public static String currentName() {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        // client.player is null until a world is joined, so callers must handle a null name.
        return player != null ? player.getGameProfile().name() : null;
    }

    /** Whether the given username is the local player's. Case-insensitive. */
    public static boolean isLocalPlayerName(String username) {
        String current = currentName();
        // A null argument or no local player both give false instead of throwing.
        return current != null && username != null
                && current.equalsIgnoreCase(username);
    }
}
