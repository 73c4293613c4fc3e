package com.gallelia.fanfeatures.chat;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public final class ChatEvents
{
    private ChatEvents()
    {
    }

    @FunctionalInterface
    public interface Handler
    {
        /** {@code plainText} is {@code message.getString()}, computed once here and shared. */
        void onMessage(Component message, String plainText);
    }

    /**
     * Registers the handler on both {@link ClientReceiveMessageEvents#GAME} and {@link ClientReceiveMessageEvents#CHAT};
     * chat messages are only passed on when the local player sent them.
     */
    public static void register(Handler handler)
    {
        // Action-bar (overlay) messages are passed on as well.
        ClientReceiveMessageEvents.GAME.register((message, overlay) ->
                handler.onMessage(message, message.getString()));

        ClientReceiveMessageEvents.CHAT.register((message, signedMessage, sender, params, receptionTimestamp) ->
        {
            // Other players' chat is dropped; the sender's UUID must equal the local profile's.
            if (!isLocalPlayer(sender))
            {
                return;
            }

            handler.onMessage(message, message.getString());
        });
    }

    /**
     * Registers the handler on {@link ClientReceiveMessageEvents#GAME} only.
     */
    public static void registerGameOnly(Handler handler)
    {
        ClientReceiveMessageEvents.GAME.register((message, overlay) ->
                handler.onMessage(message, message.getString()));
    }

    private static boolean isLocalPlayer(GameProfile sender)
    {
        // A sender without an id can't be matched, so it is treated as not local.
        if (sender == null || sender.id() == null)
        {
            return false;
        }

        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        // With no player loaded, nothing counts as local.
        return player != null && sender.id().equals(player.getGameProfile().id());
    }
}
