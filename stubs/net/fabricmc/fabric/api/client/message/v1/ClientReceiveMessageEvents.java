// Stand-in for Fabric API's received-message events, written from the mod's calls.
package net.fabricmc.fabric.api.client.message.v1;

import com.mojang.authlib.GameProfile;

import java.time.Instant;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;

public final class ClientReceiveMessageEvents {
    /** System / game messages; overlay is true for action-bar text. */
    public static final Event<Game> GAME = new Event<>();
    /** Player chat messages, with the sender's profile. */
    public static final Event<Chat> CHAT = new Event<>();

    @FunctionalInterface
    public interface Game {
        void onReceiveGameMessage(Component message, boolean overlay);
    }

    @FunctionalInterface
    public interface Chat {
        void onReceiveChatMessage(Component message, Object signedMessage, GameProfile sender, Object params, Instant receptionTimestamp);
    }
}
