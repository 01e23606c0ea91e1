// Stand-in for Minecraft 1.20.1 (not the real game): a collision shape, full or empty.
package net.minecraft.world.phys.shapes;

public record VoxelShape(boolean empty) {
    public boolean m_83281_() { return empty; }
}
