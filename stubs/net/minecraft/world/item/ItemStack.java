// Stand-in for Minecraft's item stack: an item with its components (name, lore).
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

public class ItemStack extends ItemStackTemplate {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);

    public ItemStack(ItemLike item) {
        super(item.asItem());
    }

    public boolean isEmpty() {
        return getItem() == Items.AIR;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public boolean is(TagKey<Item> tag) {
        return tag.contains(getItem());
    }

    /** The custom name, else the item's id path. */
    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : Component.literal(getItem().id().getPath());
    }
}
