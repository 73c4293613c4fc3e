/*
 * Starts the client side of the mod. Fabric calls its single entry method once on the client, and
 * that method runs three phases in a fixed order. First the config is read, then each feature
 * manager restores its saved state, and only after that are the chat, screen and sound watchers,
 * the account switch watcher, the HUD renderers and the key binds registered. Because the restores
 * come before the registrations, any watcher or renderer that reads a manager does so after that
 * manager has loaded what it saved. The class holds no state of its own apart from the identifier
 * constant.
 */
package com.gallelia.fanfeatures;

import com.gallelia.fanfeatures.ability.TimerManager;
import com.gallelia.fanfeatures.account.AccountSwitchWatcher;
import com.gallelia.fanfeatures.chat.AbilityChatListener;
import com.gallelia.fanfeatures.chat.ClashPartyWatcher;
import com.gallelia.fanfeatures.chat.CooldownSkipWatcher;
import com.gallelia.fanfeatures.chat.DoubleItProcWatcher;
import com.gallelia.fanfeatures.chat.DragonSummonWatcher;
import com.gallelia.fanfeatures.chat.DungeonPotionChatListener;
import com.gallelia.fanfeatures.chat.FeedChatListener;
import com.gallelia.fanfeatures.chat.FixChatListener;
import com.gallelia.fanfeatures.chat.GiveawayWatcher;
import com.gallelia.fanfeatures.chat.GlobalEndowmentWatcher;
import com.gallelia.fanfeatures.chat.GlobalMerchantWatcher;
import com.gallelia.fanfeatures.chat.HealChatListener;
import com.gallelia.fanfeatures.chat.LootboxChatListener;
import com.gallelia.fanfeatures.chat.RareDropWatcher;
import com.gallelia.fanfeatures.chat.RefresherRedoWatcher;
import com.gallelia.fanfeatures.chat.ScaleCountWatcher;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.feed.FeedManager;
import com.gallelia.fanfeatures.feed.FeedSoundWatcher;
import com.gallelia.fanfeatures.fix.FixManager;
import com.gallelia.fanfeatures.fix.FixSoundWatcher;
import com.gallelia.fanfeatures.hatch.HatchScreenWatcher;
import com.gallelia.fanfeatures.hatch.HatchTimerManager;
import com.gallelia.fanfeatures.heal.HealManager;
import com.gallelia.fanfeatures.heal.HealSoundWatcher;
import com.gallelia.fanfeatures.hud.ClashPartyHudRenderer;
import com.gallelia.fanfeatures.hud.DragonSummonHudRenderer;
import com.gallelia.fanfeatures.hud.DungeonPotionHudRenderer;
import com.gallelia.fanfeatures.hud.FeedHudRenderer;
import com.gallelia.fanfeatures.hud.FixHudRenderer;
import com.gallelia.fanfeatures.hud.GiveawayHudRenderer;
import com.gallelia.fanfeatures.hud.GlobalEndowmentHudRenderer;
import com.gallelia.fanfeatures.hud.GlobalMerchantHudRenderer;
import com.gallelia.fanfeatures.hud.HatchTimerHudRenderer;
import com.gallelia.fanfeatures.hud.HealHudRenderer;
import com.gallelia.fanfeatures.hud.LootboxHudRenderer;
import com.gallelia.fanfeatures.hud.RareDropScalesHudRenderer;
import com.gallelia.fanfeatures.hud.ScaleCountHudRenderer;
import com.gallelia.fanfeatures.hud.StormBrokerHudRenderer;
import com.gallelia.fanfeatures.hud.TimerHudRenderer;
import com.gallelia.fanfeatures.keybind.GalleLiaKeyBinds;
import com.gallelia.fanfeatures.lootbox.LootboxManager;
import com.gallelia.fanfeatures.lootbox.LootboxScreenWatcher;
import com.gallelia.fanfeatures.lootbox.LootboxSoundWatcher;
import com.gallelia.fanfeatures.potion.DungeonPotionManager;
import com.gallelia.fanfeatures.sound.SoundPlayer;
import com.gallelia.fanfeatures.sound.TimerSoundWatcher;
import com.gallelia.fanfeatures.stormbroker.StormBrokerSoundWatcher;

import net.fabricmc.api.ClientModInitializer;

public class GalleliaFanFeatures implements ClientModInitializer {
    public static final String MOD_ID = "rainydayfanfeatures";

    /**
     * This runs on the client only, since the class is a ClientModInitializer, so a dedicated
     * server never reaches this code.
     */
    @Override
    public void onInitializeClient() {
        // Read the config file once at startup before any feature touches it.
        ConfigManager.get();
        // Restore persisted timer / dungeon potion / hatch / lootbox / fix / heal / feed state.
        TimerManager.loadPersistedState();
        // The seven restores pass no values to one another here, so their order among themselves
        // carries nothing. What matters is that all of them finish before the first register call
        // below.
        DungeonPotionManager.loadPersistedState();
        HatchTimerManager.loadPersistedState();
        LootboxManager.loadPersistedState();
        FixManager.loadPersistedState();
        HealManager.loadPersistedState();
        FeedManager.loadPersistedState();

        // Registration runs in groups: chat and screen watchers first, then SoundPlayer and the
        // sound watchers, then the account switch watcher, the HUD renderers, and the key binds
        // last.
        AbilityChatListener.register();
        DungeonPotionChatListener.register();
        HatchScreenWatcher.register();
        RefresherRedoWatcher.register();
        CooldownSkipWatcher.register();
        DoubleItProcWatcher.register();
        LootboxChatListener.register();
        LootboxScreenWatcher.register();
        FixChatListener.register();
        HealChatListener.register();
        FeedChatListener.register();
        DragonSummonWatcher.register();
        ClashPartyWatcher.register();
        GiveawayWatcher.register();
        GlobalEndowmentWatcher.register();
        GlobalMerchantWatcher.register();
        RareDropWatcher.register();
        ScaleCountWatcher.register();
        // SoundPlayer is registered ahead of the sound watchers that follow it in this list.
        SoundPlayer.register();
        TimerSoundWatcher.register();
        StormBrokerSoundWatcher.register();
        LootboxSoundWatcher.register();
        FixSoundWatcher.register();
        HealSoundWatcher.register();
        FeedSoundWatcher.register();
        AccountSwitchWatcher.register();
        // The HUD renderers are added only once every watcher above has been registered.
        TimerHudRenderer.register();
        DungeonPotionHudRenderer.register();
        HatchTimerHudRenderer.register();
        StormBrokerHudRenderer.register();
        LootboxHudRenderer.register();
        FixHudRenderer.register();
        HealHudRenderer.register();
        FeedHudRenderer.register();
        DragonSummonHudRenderer.register();
        ClashPartyHudRenderer.register();
        GiveawayHudRenderer.register();
        GlobalEndowmentHudRenderer.register();
        GlobalMerchantHudRenderer.register();
        RareDropScalesHudRenderer.register();
        ScaleCountHudRenderer.register();
        GalleLiaKeyBinds.register();

        // This prints to standard output rather than through a logger. It is reached only if every
        // restore and registration above returned without throwing.
        System.out.println("[Gallelia Fan Features] initialized");
    }
}
