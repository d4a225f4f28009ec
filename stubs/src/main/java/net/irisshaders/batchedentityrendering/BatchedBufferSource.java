// Stand-in for Iris's batched entity buffer source: the buffer source Iris hands to the hand pass
// while shaders are on. Its batches are drawn when Iris ends the pass, as any buffer source's.
package net.irisshaders.batchedentityrendering;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.main.Out;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public class BatchedBufferSource extends MultiBufferSource.BufferSource {
    private final Map<RenderType, Integer> asked = new LinkedHashMap<>();

    public BatchedBufferSource() {
        super(new BufferBuilder(65536));
    }

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        asked.merge(type, 1, Integer::sum);
        return super.getBuffer(type);
    }

    /** Draws the pass and says which render types were put into this source. */
    public void endPass(String pass) {
        endBatch();
        asked.forEach((type, times) -> Out.print("iris " + pass + " buffer " + type, times));
        asked.clear();
    }
}
