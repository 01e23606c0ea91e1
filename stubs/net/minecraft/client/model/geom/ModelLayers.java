// Stand-in for Minecraft 1.20.1 (not the real game): the player model layers.
package net.minecraft.client.model.geom;

public final class ModelLayers {
    public static final ModelLayerLocation f_171162_ = new ModelLayerLocation("player");
    public static final ModelLayerLocation f_171166_ = new ModelLayerLocation("player_slim");
    public static final ModelLayerLocation f_171164_ = new ModelLayerLocation("player_inner_armor");
    public static final ModelLayerLocation f_171165_ = new ModelLayerLocation("player_outer_armor");

    private ModelLayers() {}
}
