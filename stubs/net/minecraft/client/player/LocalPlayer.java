// Stand-in for Minecraft's local player: its profile and the items in its hands.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.item.ItemStack;

public class LocalPlayer {
    private final GameProfile profile;
    public ItemStack mainHand = ItemStack.EMPTY;
    public ItemStack offHand = ItemStack.EMPTY;

    public LocalPlayer(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getOffhandItem() {
        return offHand;
    }
}
