// Stand-in for Minecraft 1.20.1 (not the real game): a scoreboard objective, by name.
package net.minecraft.world.scores;

public record Objective(String name) {
}
