// Stand-in for Minecraft's ItemStack: a single item that wears with use and breaks at its max damage.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);

    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private int count = 1;
    private int damage;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && item.tags.contains(tag);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    public boolean isDamageableItem() {
        return item.maxDamage > 0 && !has(DataComponents.UNBREAKABLE);
    }

    public int getMaxDamage() {
        return item.maxDamage;
    }

    public int getDamageValue() {
        return damage;
    }

    public void hurtAndBreak(int amount, Player entity, EquipmentSlot slot) {
        if (!isDamageableItem() || isEmpty()) {
            return;
        }
        // Adds the full amount, unlike Minecraft, which skips players in creative and can lower
        // damage through Unbreaking.
        damage += amount;
        if (damage >= item.maxDamage) {
            // Empties the stack, where Minecraft shrinks it by one and plays the break effects.
            count = 0;
        }
    }
}
