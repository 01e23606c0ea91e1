// Stand-in for Minecraft 1.20.1 (not the real game): the position-and-texture vertex layout.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat f_85817_ = new VertexFormat("position_tex");

    private DefaultVertexFormat() {}
}
