// Stand-in for Minecraft's item tags, written from the mod's calls.
package net.minecraft.tags;

import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> SWORDS = new TagKey<>("_sword");
    public static final TagKey<Item> PICKAXES = new TagKey<>("_pickaxe");
    public static final TagKey<Item> AXES = new TagKey<>("_axe");
    public static final TagKey<Item> HOES = new TagKey<>("_hoe");
}
