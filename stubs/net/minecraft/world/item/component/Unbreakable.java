// Stand-in for Minecraft's Unbreakable component value.
package net.minecraft.world.item.component;

public record Unbreakable(boolean showInTooltip) {
}
