// Stand-in for Minecraft's options: the player-list key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

/**
 * Holds only the player-list key, unlike Minecraft's options.
 */
public class Options {
    public final KeyMapping keyPlayerList = new KeyMapping("key.playerlist", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_TAB,
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("minecraft", "multiplayer")));
}
