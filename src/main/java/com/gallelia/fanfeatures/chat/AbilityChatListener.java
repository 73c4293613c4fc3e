/*
 * Turns ability chat lines into TimerManager updates. Each line not flagged as public chat is
 * tried in a fixed order: a cooldown denial, then an activation, then a ready notice, and last a
 * percent line for any slot with a recorded ability name. The first parser that matches ends the
 * handling. An activation counts as skill or skin by the configured skill names, and its weapon
 * type comes from config or, failing that, from the items the player holds.
 */
package com.gallelia.fanfeatures.chat;

import com.gallelia.fanfeatures.ability.AbilityCategory;
import com.gallelia.fanfeatures.ability.AbilityType;
import com.gallelia.fanfeatures.ability.TimerManager;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.SlotConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class AbilityChatListener
{
    private AbilityChatListener()
    {
    }

    /**
     * Registers the listener through {@link ChatEvents#register}, covering game messages and
     * the local player's own chat messages.
     */
    public static void register()
    {
        ChatEvents.register(AbilityChatListener::handle);
    }

    private static void handle(Component message, String text)
    {
        // Lines flagged as public chat are ignored, so their text is not parsed as an ability
        // event.
        if (PublicChatLineDetector.isPublicChatLine(text))
        {
            return;
        }

        DenialMessageParser.Result denial = DenialMessageParser.parse(text);
        if (denial != null)
        {
            // Only a denial rendered entirely in a single color is accepted.
            if (ChatColorUtil.isSolidColor(message) && denial.category().applicableTypes().contains(denial.type()))
            {
                TimerManager.onDenialParsed(denial.category(), denial.type(), denial.remainingSeconds());
            }
            // A denial that fails the color or type check still returns here, so it does not fall
            // through to the activation or percent parsers.
            return;
        }

        ActivationMessageParser.Result activation = ActivationMessageParser.parse(text);
        if (activation != null)
        {
            handleActivation(activation);
            return;
        }

        AbilityReadyMessageParser.Result ready = AbilityReadyMessageParser.parse(text);
        if (ready != null)
        {
            // Ready notices are recognized only so they stop here instead of reaching the percent
            // parser; they change no timer.
            return;
        }

        handlePercent(text);
    }

    private static void handleActivation(ActivationMessageParser.Result activation)
    {
        // Any name not configured as a skill is treated as a skin ability.
        AbilityCategory category = ConfigManager.get().isSkillAbilityName(activation.abilityName()) ? AbilityCategory.SKILL : AbilityCategory.SKIN;

        AbilityType type;
        if (category == AbilityCategory.SKIN)
        {
            type = ConfigManager.get().skinAbilityWeaponType(activation.abilityName());
        }
        else
        {
            type = ConfigManager.get().skillAbilityWeaponType(activation.abilityName());
        }

        if (type == null)
        {
            // With no configured weapon type, the held items decide; if they give none either, the
            // activation is dropped.
            type = inferHeldType();
        }

        if (type == null)
        {
            return;
        }

        // Rejects a type outside the category's applicable list, such as an inferred held type
        // that does not fit.
        if (!category.applicableTypes().contains(type))
        {
            return;
        }

        // A fixed cooldown for the whole category wins; otherwise the slot's learned cooldown is
        // preferred over its preset one.
        Integer cooldownSeconds = category.knownCooldownSeconds();
        if (cooldownSeconds == null)
        {
            SlotConfig slot = ConfigManager.get().slot(category, type);
            cooldownSeconds = slot.learnedCooldownSeconds != null ? slot.learnedCooldownSeconds : slot.presetCooldownSeconds;
        }

        // The refreshed flag is taken from TimerManager for this category before the activation is
        // recorded, and is passed along with it.
        boolean refreshed = TimerManager.consumeCooldownSkip(category);
        TimerManager.onActivation(category, type, activation.durationSeconds(), cooldownSeconds, activation.abilityName(), refreshed);
    }

    private static void handlePercent(String text)
    {
        // Try each slot's known ability name against the line; the first match wins.
        for (AbilityCategory category : AbilityCategory.values())
        {
            for (AbilityType type : category.applicableTypes())
            {
                // A slot with no recorded ability name cannot match a percent line, so it is
                // skipped.
                String recordedName = TimerManager.getAbilityName(category, type);
                if (recordedName == null)
                {
                    continue;
                }

                Integer percent = PercentMessageParser.parseForAbility(text, recordedName);
                // Categories go in enum order and types in applicableTypes order, so if two slots
                // share a name the earlier one gets the percent.
                if (percent != null)
                {
                    TimerManager.onPercentParsed(category, type, percent);
                    return;
                }
            }
        }
    }

    private static AbilityType inferHeldType()
    {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        // With no player there is nothing to inspect, and the activation is dropped.
        if (player == null)
        {
            return null;
        }

        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();

        // Lookup order is main-hand lore, off-hand lore, main-hand item, off-hand item; the first
        // non-null result wins.
        AbilityType fromLore = AbilityType.fromTooltipLore(main);
        if (fromLore != null)
        {
            return fromLore;
        }

        fromLore = AbilityType.fromTooltipLore(off);
        if (fromLore != null)
        {
            return fromLore;
        }

        AbilityType fromItem = AbilityType.fromStack(main);
        if (fromItem != null)
        {
            return fromItem;
        }

        return AbilityType.fromStack(off);
    }
}
