// Stand-in for Minecraft's MultiBufferSource: hands out one vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    static BufferSource immediate(BufferBuilder builder) {
        return new BufferSource(builder);
    }

    /**
     * A source whose batches are drawn when ended. Drawing here means adding the batch's quads to
     * the frame's drawn list, in the order batches end; the host reads that list with
     * {@link #takeDrawn()} after the frame, as the screen would show it.
     */
    class BufferSource implements MultiBufferSource {
        /** One drawn quad: its render type and its four vertices, in view space. */
        public record Quad(RenderType type, List<BufferBuilder.Vertex> vertices) {
        }

        private static final List<Quad> DRAWN = new ArrayList<>();

        private final BufferBuilder first;
        private final Map<RenderType, BufferBuilder> batches = new LinkedHashMap<>();

        public BufferSource(BufferBuilder builder) {
            this.first = builder;
        }

        /**
         * Each type keeps its own builder until its batch ends, so a consumer held across another
         * getBuffer call still collects under its own type.
         */
        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Unlike Minecraft, which ends the shared open batch when a different unfixed type is
            // asked for, every type here keeps a builder of its own until endBatch.
            return batches.computeIfAbsent(type, t -> batches.containsValue(first)
                    ? new BufferBuilder(256) : first);
        }

        /** Draws every open batch, in the order the types were first asked for. */
        public void endBatch() {
            for (RenderType type : List.copyOf(batches.keySet())) endBatch(type);
        }

        public void endBatch(RenderType type) {
            BufferBuilder builder = batches.remove(type);
            if (builder == null) return;
            List<BufferBuilder.Vertex> vertices = builder.vertices();
            builder.clear();
            // Whole quads only: a trailing partial quad is never drawn.
            for (int i = 0; i + 4 <= vertices.size(); i += 4) {
                // Recorded in a list rather than sent to the GPU as Minecraft does.
                DRAWN.add(new Quad(type, List.copyOf(vertices.subList(i, i + 4))));
            }
        }

        /** How many quads have been drawn since the last takeDrawn, for the hand pass to count its own. */
        static int drawnCount() {
            return DRAWN.size();
        }

        /** The quads drawn by every buffer source since the last call, which clears them. */
        public static List<Quad> takeDrawn() {
            List<Quad> drawn = List.copyOf(DRAWN);
            DRAWN.clear();
            return drawn;
        }
    }
}
