// Stand-in for Minecraft 1.20.1 (not the real game): the max-health attribute.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute f_22276_ = new Attribute("generic.max_health");

    private Attributes() {}
}
