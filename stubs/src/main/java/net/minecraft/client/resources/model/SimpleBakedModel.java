// Stand-in for Minecraft's SimpleBakedModel: a fixed list of quads, never culled, and no display transforms.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class SimpleBakedModel implements BakedModel {
    private final List<BakedQuad> unculled;

    public SimpleBakedModel(List<BakedQuad> unculled) {
        this.unculled = List.copyOf(unculled);
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
        // Side lists are always empty here; Minecraft's SimpleBakedModel keeps culled faces per
        // side.
        return side == null ? unculled : List.of();
    }

    @Override
    public ItemTransforms getTransforms() {
        return ItemTransforms.NO_TRANSFORMS;
    }
}
