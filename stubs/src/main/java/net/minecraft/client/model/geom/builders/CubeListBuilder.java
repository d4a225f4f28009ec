// Stand-in for Minecraft's CubeListBuilder: collects the boxes of one model part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public final class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int texU;
    private int texV;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    /** Where the next boxes' unfolded texture starts, in pixels. */
    public CubeListBuilder texOffs(int u, int v) {
        texU = u;
        texV = v;
        return this;
    }

    /**
     * Minecraft's builder also has mirror(), which applies to the boxes added after it. This stub
     * has no mirror, so every box is unmirrored.
     */
    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d,
                                  CubeDeformation grow) {
        cubes.add(new CubeDefinition(texU, texV, x, y, z, w, h, d, grow));
        return this;
    }

    List<CubeDefinition> cubes() {
        return List.copyOf(cubes);
    }
}
