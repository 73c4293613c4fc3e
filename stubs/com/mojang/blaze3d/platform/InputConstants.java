// Stand-in for Minecraft's input constants, written from the mod's calls.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
