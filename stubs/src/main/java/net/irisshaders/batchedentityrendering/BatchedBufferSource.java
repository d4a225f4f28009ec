// Stand-in for Iris's batched entity buffer source: the buffer source Iris hands to the hand pass
// while shaders are on. Its batches are drawn when ended, as any buffer source's.
package net.irisshaders.batchedentityrendering;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.main.Out;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public class BatchedBufferSource extends MultiBufferSource.BufferSource {
    /** The quads put into this source per render type since the last pass ended. */
    private final Map<RenderType, Integer> quads = new LinkedHashMap<>();
    /** Types asked for since their batch last ended. */
    private final Set<RenderType> open = new HashSet<>();

    public BatchedBufferSource() {
        super(new BufferBuilder(256));
    }

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        open.add(type);
        return super.getBuffer(type);
    }

    /** Counts the batch's whole quads before drawing them. */
    @Override
    public void endBatch(RenderType type) {
        if (open.remove(type)) {
            int count = ((BufferBuilder) super.getBuffer(type)).vertices().size() / 4;
            if (count > 0) quads.merge(type, count, Integer::sum);
        }
        super.endBatch(type);
    }

    /** Says what the pass put into this source, per render type. */
    public void endPass(String pass) {
        endBatch();
        if (quads.isEmpty()) Out.print("iris " + pass + " buffer none");
        quads.forEach((type, count) -> Out.print("iris " + pass + " buffer " + type, count));
        quads.clear();
    }
}
