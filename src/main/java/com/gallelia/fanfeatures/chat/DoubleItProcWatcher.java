/*
 * Listens for rare-drop lines credited to the "Double It" ability and, when the drop belongs to
 * the local player, reports 0 percent for the slot whose recorded ability name is Double It. The
 * ability name match is case-insensitive.
 */
package com.gallelia.fanfeatures.chat;

import com.gallelia.fanfeatures.ability.AbilityCategory;
import com.gallelia.fanfeatures.ability.AbilityType;
import com.gallelia.fanfeatures.ability.TimerManager;
import com.gallelia.fanfeatures.server.LocalPlayerIdentity;

public final class DoubleItProcWatcher
{
    private static final String DOUBLE_IT_ABILITY_NAME = "Double It";

    private DoubleItProcWatcher()
    {
    }

    public static void register()
    {
        ChatEvents.register((message, text) -> handle(text));
    }

    private static void handle(String text)
    {
        RareDropMessageParser.Result rareDrop = RareDropMessageParser.parse(text);
        if (rareDrop == null || !DOUBLE_IT_ABILITY_NAME.equalsIgnoreCase(rareDrop.abilityName()))
        {
            return;
        }

        // Drops credited to other players are ignored.
        if (!LocalPlayerIdentity.isLocalPlayerName(rareDrop.username()))
        {
            return;
        }

        // Scans categories then their types in order; only the first slot with the name recorded
        // is updated, and nothing happens if none has it.
        for (AbilityCategory category : AbilityCategory.values())
        {
            for (AbilityType type : category.applicableTypes())
            {
                String recordedName = TimerManager.getAbilityName(category, type);
                if (DOUBLE_IT_ABILITY_NAME.equalsIgnoreCase(recordedName))
                {
                    // Reports 0 through the same TimerManager call that chat percent lines use.
                    TimerManager.onPercentParsed(category, type, 0);
                    return;
                }
            }
        }
    }
}
