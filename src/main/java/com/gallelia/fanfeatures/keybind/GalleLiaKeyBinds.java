/*
 * Registers one key mapping, bound to H by default, and an end-of-tick listener that opens the
 * HUD-moving screen when that key is pressed. register must run before any tick fires, because
 * onClientTick reads the field that register assigns.
 */
package com.gallelia.fanfeatures.keybind;

import com.mojang.blaze3d.platform.InputConstants;
import com.gallelia.fanfeatures.gui.MoveHudScreen;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

/**
 * Registers the mod's keybinds and handles their presses.
 *
 * <p>All bindings live in their own category in the Controls screen.
 */
public final class GalleLiaKeyBinds {
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("rainydayfanfeatures", "main"));

    private static KeyMapping moveHud;

    private GalleLiaKeyBinds() {
    }

    public static void register() {
        moveHud = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.rainydayfanfeatures.move_hud",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_H,
                CATEGORY
        ));

        ClientTickEvents.END_CLIENT_TICK.register(GalleLiaKeyBinds::onClientTick);
    }

    private static void onClientTick(Minecraft client) {
        // consumeClick hands back queued presses one at a time, so every press made since the last
        // tick is used up here and none carries over to a later tick.
        while (moveHud.consumeClick()) {
            client.setScreenAndShow(new MoveHudScreen());
        }
    }
}
