// Stand-in for Minecraft's BlockEntity (type only: no stand-in block has one).
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
