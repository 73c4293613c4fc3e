package com.gallelia.fanfeatures.server;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

/** Tells whether the client is connected to the Gallelia server. */
public final class ServerDetection {
    private ServerDetection() {}

    /** True on a multiplayer server whose address contains "gallelia", ignoring case. */
    public static boolean isOnGalleliaServer() {
        ServerData server = Minecraft.getInstance().getCurrentServer();
        // No current server means singleplayer or not joined yet.
        return server != null && server.ip != null
                && server.ip.toLowerCase(Locale.ROOT).contains("gallelia");
    }
}
