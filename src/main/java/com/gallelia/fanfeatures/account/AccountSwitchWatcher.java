/*
 * Checks the local player's name at the end of every client tick and, when it differs
 * case-insensitively from the current account key, switches the saved state to that account. After
 * the switch each feature manager reloads its in-memory entries from the new state, and only after
 * all the loads are the sound watchers resynced, so they resync against the reloaded values.
 */
package com.gallelia.fanfeatures.account;

import com.gallelia.fanfeatures.ability.TimerManager;
import com.gallelia.fanfeatures.feed.FeedManager;
import com.gallelia.fanfeatures.feed.FeedSoundWatcher;
import com.gallelia.fanfeatures.fix.FixManager;
import com.gallelia.fanfeatures.fix.FixSoundWatcher;
import com.gallelia.fanfeatures.hatch.HatchTimerManager;
import com.gallelia.fanfeatures.heal.HealManager;
import com.gallelia.fanfeatures.heal.HealSoundWatcher;
import com.gallelia.fanfeatures.lootbox.LootboxManager;
import com.gallelia.fanfeatures.lootbox.LootboxSoundWatcher;
import com.gallelia.fanfeatures.potion.DungeonPotionManager;
import com.gallelia.fanfeatures.server.LocalPlayerIdentity;
import com.gallelia.fanfeatures.sound.TimerSoundWatcher;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public final class AccountSwitchWatcher
{
    private AccountSwitchWatcher()
    {
    }

    public static void register()
    {
        ClientTickEvents.END_CLIENT_TICK.register(client -> tick());
    }

    private static void tick()
    {
        // A null name leaves the current account and its state as they are.
        String current = LocalPlayerIdentity.currentName();
        if (current != null &&
                !current.equalsIgnoreCase(AccountStateManager.currentAccountKey()))
        {
            // The switch comes first because the loads below are meant to read the new account's
            // state, as the switchToAccount contract requires.
            AccountStateManager.switchToAccount(current);

            TimerManager.loadPersistedState();
            HatchTimerManager.loadPersistedState();
            DungeonPotionManager.loadPersistedState();
            LootboxManager.loadPersistedState();
            FixManager.loadPersistedState();
            HealManager.loadPersistedState();
            FeedManager.loadPersistedState();

            // Resync runs after every manager has loaded, so no watcher syncs against a previous
            // account's entries.
            TimerSoundWatcher.resync();
            FixSoundWatcher.resync();
            LootboxSoundWatcher.resync();
            HealSoundWatcher.resync();
            FeedSoundWatcher.resync();
        }
    }
}
