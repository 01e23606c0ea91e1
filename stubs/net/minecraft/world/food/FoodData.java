// Stand-in for Minecraft 1.20.1 (not the real game): a player's food level.
package net.minecraft.world.food;

public class FoodData {
    public int level = 20;

    public void m_38705_(int v) { level = v; }
}
