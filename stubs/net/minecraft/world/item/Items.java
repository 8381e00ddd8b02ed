// Stand-in for Minecraft's Items: air and the iron tools.
package net.minecraft.world.item;

import net.minecraft.tags.ItemTags;

public final class Items {
    public static final Item AIR = new Item(0);
    public static final Item IRON_AXE = new Item(250, ItemTags.AXES);
    public static final Item IRON_PICKAXE = new Item(250, ItemTags.PICKAXES);
    public static final Item IRON_SHOVEL = new Item(250, ItemTags.SHOVELS);

    private Items() {
    }
}
