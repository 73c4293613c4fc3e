// Stand-in for Minecraft's item tag: the items whose id path ends with the tag's suffix.
package net.minecraft.tags;

import net.minecraft.world.item.Item;

public record TagKey<T>(String pathSuffix) {
    public boolean contains(Item item) {
        return item.id().getPath().endsWith(pathSuffix);
    }
}
