// Stand-in for Minecraft's DataComponents: the item stack components the mod reads.
package net.minecraft.core.component;

import net.minecraft.world.item.component.Unbreakable;

public final class DataComponents {
    public static final DataComponentType<Unbreakable> UNBREAKABLE = new DataComponentType<>();

    private DataComponents() {
    }
}
