// Stand-in for Minecraft's BlockPos: a block position with value equality.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos immutable() {
        return this;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos relative(Direction direction, int distance) {
        // Moves only in x and z; the game's version also applies the facing's y step.
        return offset(direction.getStepX() * distance, 0, direction.getStepZ() * distance);
    }
}
