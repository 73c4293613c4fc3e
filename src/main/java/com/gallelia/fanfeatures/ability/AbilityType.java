package com.gallelia.fanfeatures.ability;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

/**
 * The six ability item categories. Held items resolve to a category via a tag where one exists,
 * or the item itself otherwise — see {@link #fromStack}.
 */
public enum AbilityType {
    /**
     * The arguments are the name in ability messages, the skill-message name (null for the bow, so
     * it is never found by skill name) and the icon item.
     */
    BOW("Bow", null, Items.BOW),
    SWORD("Sword", "Slaying", Items.DIAMOND_SWORD),
    PICKAXE("Pickaxe", "Mining", Items.DIAMOND_PICKAXE),
    AXE("Axe", "Woodcutting", Items.DIAMOND_AXE),
    HOE("Hoe", "Farming", Items.DIAMOND_HOE),
    FISHING_ROD("Fishing Rod", "Fishing", Items.FISHING_ROD);

    /** The name the game uses for this category in ability messages. */
    private final String chatName;

    /**
     * The name used for this category in skill ability messages ("Mining", "Fishing", ...). Null
     * for the bow, which has no skill name.
     */
    private final String skillChatName;

    private final Item icon;

    AbilityType(String chatName, String skillChatName, Item icon) {
        this.chatName = chatName;
        this.skillChatName = skillChatName;
        this.icon = icon;
    }

    /** The item drawn beside this category. */
    public Item getIcon() {
        return icon;
    }

    /** Resolves a category's in-message name to the type, or null if it isn't one we track. */
    public static AbilityType fromChatName(String name) {
        for (AbilityType type : values()) {
            if (type.chatName.equalsIgnoreCase(name)) return type;
        }
        return null;
    }

    /**
     * Resolves a skill category name ("Mining", "Slaying", ...) to the type, or null for one we
     * don't track. A bow is never identified this way.
     */
    public static AbilityType fromSkillChatName(String name) {
        for (AbilityType type : values()) {
            if (type.skillChatName != null && type.skillChatName.equalsIgnoreCase(name)) return type;
        }
        return null;
    }

    /**
     * Resolves a category name by the naming the given ability category uses —
     * {@code skillChatName} for a skill ability, {@code chatName} for a skin one.
     */
    public static AbilityType fromCategoryChatName(AbilityCategory category, String name) {
        return category == AbilityCategory.SKILL
                ? fromSkillChatName(name)
                : fromChatName(name);
    }

    /**
     * Captures lowercase letters and underscores after "minecraft:". Lore lines are lowercased
     * before matching, so upper-case ids still match.
     */
    private static final Pattern LORE_ITEM_ID_PATTERN =
            Pattern.compile("minecraft:([a-z_]+)");

    /**
     * Identifies which category a stack is for by reading a "minecraft:<item>" id out of its
     * lore. Returns null if no tracked item id is found.
     */
    public static AbilityType fromTooltipLore(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        // A stack without a lore component resolves to null.
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore == null) return null;
        for (Component line : lore.lines()) {
            Matcher matcher = LORE_ITEM_ID_PATTERN.matcher(line.getString().toLowerCase());
            // Every id on a line is tried in turn. The first tracked one, scanning lines in order,
            // decides the type.
            while (matcher.find()) {
                AbilityType type = fromItemId(matcher.group(1));
                if (type != null) return type;
            }
        }
        return null;
    }

    private static AbilityType fromItemId(String id) {
        // The "_pickaxe" check must stay ahead of "_axe", because "diamond_pickaxe" also ends in
        // "_axe". A suffix match accepts any material prefix.
        if (id.endsWith("_sword")) return SWORD;
        if (id.endsWith("_pickaxe")) return PICKAXE;
        if (id.endsWith("_axe")) return AXE;
        if (id.endsWith("_hoe")) return HOE;
        // Exact matches only, so for example "crossbow" resolves to null.
        if (id.equals("fishing_rod")) return FISHING_ROD;
        if (id.equals("bow")) return BOW;
        return null;
    }

    /**
     * Maps a held item to its category using vanilla item tags where they exist, and the item
     * itself for bow and fishing rod. Anything else reads as null.
     */
    public static AbilityType fromStack(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        // Tags cover every material of sword, pickaxe, axe and hoe. Bow and fishing rod have no
        // tag here and are matched by item.
        if (stack.is(ItemTags.SWORDS)) return SWORD;
        if (stack.is(Items.BOW)) return BOW;
        if (stack.is(ItemTags.PICKAXES)) return PICKAXE;
        if (stack.is(ItemTags.AXES)) return AXE;
        if (stack.is(ItemTags.HOES)) return HOE;
        if (stack.is(Items.FISHING_ROD)) return FISHING_ROD;
        return null;
    }
}
