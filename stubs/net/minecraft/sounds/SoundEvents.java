// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent WOOD_BREAK = register("block.wood.break");
    public static final SoundEvent CHERRY_WOOD_HIT = register("block.cherry_wood.hit");
    public static final SoundEvent STONE_BREAK = register("block.stone.break");
    public static final SoundEvent STONE_STEP = register("block.stone.step");
    public static final SoundEvent METAL_STEP = register("block.metal.step");
    public static final SoundEvent COPPER_STEP = register("block.copper.step");
    public static final SoundEvent SAND_BREAK = register("block.sand.break");
    public static final SoundEvent BRUSH_SAND = register("item.brush.brushing.sand");
    public static final SoundEvent GRASS_BREAK = register("block.grass.break");
    public static final SoundEvent GRASS_STEP = register("block.grass.step");
    public static final SoundEvent GRAVEL_BREAK = register("block.gravel.break");
    public static final SoundEvent BRUSH_GRAVEL = register("item.brush.brushing.gravel");

    private SoundEvents() {
    }

    /**
     * Builds the record only; Minecraft's SoundEvents also registers each sound in the sound event
     * registry.
     */
    private static SoundEvent register(String path) {
        return new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}
