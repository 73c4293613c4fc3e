package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.HideOnTabMode;
import com.gallelia.fanfeatures.server.ServerDetection;

import net.minecraft.client.Minecraft;

/**
 * Centralized HUD suppression checks. On-screen HUDs only show on the Gallelia server when the player enabled
 * that restriction, and are hidden while the player-list (tab) key is held per the configured
 * {@link HideOnTabMode}. Abilities are hidden on the tab screen under {@code ALL} or
 * {@code ABILITIES_ONLY}; every other HUD only under {@code ALL}.
 */
public final class HudVisibility {

    private HudVisibility() {}

    public static boolean isSuppressed() {
        // The server restriction applies only when the option is enabled.
        return ConfigManager.get().onlyOnGalleliaServer && !ServerDetection.isOnGalleliaServer();
    }

    /** True only while the player-list (tab) key is held. */
    public static boolean isPlayerListOpen() {
        Minecraft client = Minecraft.getInstance();
        // Reads the key's held state on every call; no screen check is made.
        return client.options.keyPlayerList.isDown();
    }

    /** Ability HUDs hide on the tab screen under the "All" or "Abilities only" setting. */
    private static boolean isAbilitySuppressedForTab() {
        if (!isPlayerListOpen()) return false;
        HideOnTabMode mode = ConfigManager.get().hideOnTab;
        // Every other mode leaves ability HUDs visible on the tab screen.
        return mode == HideOnTabMode.ALL || mode == HideOnTabMode.ABILITIES_ONLY;
    }

    /** Non-ability HUDs hide on the tab screen only under the "All" setting. */
    private static boolean isOtherSuppressedForTab() {
        // Stricter than the ability check: only ALL hides these.
        return isPlayerListOpen() && ConfigManager.get().hideOnTab == HideOnTabMode.ALL;
    }

    /** Hide condition for the ability HUDs. */
    public static boolean isAbilityHudSuppressed() {
        return isSuppressed() || isAbilitySuppressedForTab();
    }

    /** Hide condition for the non-ability HUDs, such as heal and hatch timers. */
    public static boolean isOtherHudSuppressed() {
        return isSuppressed() || isOtherSuppressedForTab();
    }
}
