// Stand-in for Minecraft 1.20.1 (not the real game): blend factors.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private GlStateManager() {}

    public enum SourceFactor { ONE }

    public enum DestFactor { ONE_MINUS_SRC_ALPHA }
}
