// Stand-in for Minecraft 1.20.1 (not the real game): body poses.
package net.minecraft.world.entity;

public enum Pose { STANDING, FALL_FLYING, SLEEPING, SWIMMING, CROUCHING }
