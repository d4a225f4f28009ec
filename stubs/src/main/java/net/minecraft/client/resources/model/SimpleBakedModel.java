// Stand-in for Minecraft's SimpleBakedModel: fixed lists of quads, by culling side, and transforms.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class SimpleBakedModel implements BakedModel {
    private final List<BakedQuad> unculled;
    private final Map<Direction, List<BakedQuad>> culled;
    private final ItemTransforms transforms;

    public SimpleBakedModel(List<BakedQuad> unculled, Map<Direction, List<BakedQuad>> culled,
                            ItemTransforms transforms) {
        this.unculled = List.copyOf(unculled);
        this.culled = Map.copyOf(culled);
        this.transforms = transforms;
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
        return side == null ? unculled : culled.getOrDefault(side, List.of());
    }

    @Override
    public ItemTransforms getTransforms() {
        return transforms;
    }
}
