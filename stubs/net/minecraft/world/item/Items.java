// Stand-in for Minecraft's item registry: the items the mod names, and any other id on demand.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class Items {
    private static final Map<Identifier, Item> BY_ID = new LinkedHashMap<>();

    public static final Item AIR = byId("minecraft:air");
    public static final Item BOW = byId("minecraft:bow");
    public static final Item CHEST = byId("minecraft:chest");
    public static final Item CLOCK = byId("minecraft:clock");
    public static final Item COOKED_BEEF = byId("minecraft:cooked_beef");
    public static final Item DIAMOND_AXE = byId("minecraft:diamond_axe");
    public static final Item DIAMOND_HOE = byId("minecraft:diamond_hoe");
    public static final Item DIAMOND_PICKAXE = byId("minecraft:diamond_pickaxe");
    public static final Item DIAMOND_SWORD = byId("minecraft:diamond_sword");
    public static final Item EGG = byId("minecraft:egg");
    public static final Item FISHING_ROD = byId("minecraft:fishing_rod");
    public static final Item GOLDEN_APPLE = byId("minecraft:golden_apple");
    public static final Item IRON_PICKAXE = byId("minecraft:iron_pickaxe");
    public static final Item IRON_SWORD = byId("minecraft:iron_sword");
    public static final Item SMITHING_TABLE = byId("minecraft:smithing_table");
    /**
     * Minecraft has no such field; each colour is a separate field, such as
     * GREEN_STAINED_GLASS_PANE and RED_STAINED_GLASS_PANE.
     */
    public static final Dyed STAINED_GLASS_PANE = new Dyed("stained_glass_pane");

    /** The item with this id ("minecraft:" may be left out). */
    public static Item byId(String id) {
        Identifier key = Identifier.tryParse(id);
        if (key == null) throw new IllegalArgumentException("Bad item id: " + id);
        // Any well-formed id gets a new item on its first lookup, whereas the game's item registry
        // holds only registered items.
        return BY_ID.computeIfAbsent(key, Item::new);
    }

    /** The colour variants of a dyed item. */
    public record Dyed(String path) {
        public Item green() {
            return byId("minecraft:green_" + path);
        }

        public Item red() {
            return byId("minecraft:red_" + path);
        }
    }
}
