// Stand-in for Minecraft's BakedQuad: one baked face, four vertices packed as ints.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

public class BakedQuad {
    /**
     * 8 ints per vertex: x, y, z as float bits (block units), colour (red in the low byte, then
     * green, blue, alpha), u and v as float bits (atlas coordinates), packed light, packed normal
     * (x, y, z as signed bytes from the low end).
     */
    private final int[] vertices;
    private final int tintIndex;
    private final Direction direction;

    public BakedQuad(int[] vertices, int tintIndex, Direction direction) {
        this.vertices = vertices;
        this.tintIndex = tintIndex;
        this.direction = direction;
    }

    public int[] getVertices() {
        return vertices;
    }

    public Direction getDirection() {
        return direction;
    }

    /** The item colour layer that tints this face, or -1 when it is never tinted. */
    public int getTintIndex() {
        return tintIndex;
    }

    public boolean isTinted() {
        return tintIndex != -1;
    }
}
