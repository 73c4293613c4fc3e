// Stand-in for Minecraft's mouse button info: which button (0 left, 1 right) and the modifiers.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
