package com.gallelia.fanfeatures.lootbox;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Watches lootbox container screens and starts the lootbox cooldown timer once a reward
 * has been claimed.
 *
 * <p>A reward is considered claimed when the lootbox opening screen appears, or when the
 * "Claim Lootbox" item disappears from an open lootbox container for several ticks.</p>
 */
public final class LootboxScreenWatcher {
    /**
     * Counted in consecutive client ticks while the same lootbox container stays open.
     */
    private static final int MISSING_TICKS_TO_CONFIRM = 5;

    private static boolean wasClaimable = false;
    private static boolean sawOpeningScreen = false;
    private static int missingTicks = 0;

    private LootboxScreenWatcher() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(LootboxScreenWatcher::onClientTick);
    }

    private static void onClientTick(Minecraft client) {
        // Any non-container screen resets everything, so closing the menu mid-count never records
        // a claim.
        if (!(client.gui.screen() instanceof AbstractContainerScreen<?> screen)) {
            wasClaimable = false;
            sawOpeningScreen = false;
            missingTicks = 0;
            return;
        }

        String title = screen.getTitle().getString();

        // A lootbox animation screen means the claim went through.
        if (title.equalsIgnoreCase("Lootbox Opening")) {
            // Only record a claim on the first tick of the opening screen.
            // sawOpeningScreen stays true for the whole animation so later ticks don't re-fire.
            if (!sawOpeningScreen) {
                // The guard fires onClaimed once per opening screen; sawOpeningScreen resets as
                // soon as another screen shows, so a second opening claims again.
                LootboxManager.onClaimed();
            }
            sawOpeningScreen = true;
            wasClaimable = false;
            missingTicks = 0;
            return;
        }

        sawOpeningScreen = false;

        // Case-insensitive substring match, so any container title containing "lootbox" is
        // watched.
        if (!title.toLowerCase().contains("lootbox")) {
            wasClaimable = false;
            missingTicks = 0;
            return;
        }

        boolean claimableNow = false;
        for (Slot slot : screen.getMenu().slots) {
            ItemStack stack = slot.getItem();
            if (!stack.isEmpty() && isClaimable(stack)) {
                claimableNow = true;
                break;
            }
        }

        if (claimableNow) {
            missingTicks = 0;
        } else if (wasClaimable) {
            // Require the claim item to be missing for several ticks before counting it as claimed.
            missingTicks++;
            // Five straight ticks without the item are needed; seeing it again resets missingTicks
            // to 0.
            if (missingTicks >= MISSING_TICKS_TO_CONFIRM) {
                LootboxManager.onClaimed();
                wasClaimable = false;
                missingTicks = 0;
                return;
            }
        }

        // Stays true through a missing streak (missingTicks is at least 1 there) so the count can
        // reach the threshold; a screen that never showed the item never starts one.
        wasClaimable = claimableNow || (wasClaimable && missingTicks > 0);
    }

    private static boolean isClaimable(ItemStack stack) {
        return stack.getHoverName().getString().equalsIgnoreCase("Claim Lootbox");
    }
}
