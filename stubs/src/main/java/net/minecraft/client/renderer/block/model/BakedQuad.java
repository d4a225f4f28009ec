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
    /**
     * Minecraft's quad also holds a tint index, sprite and shade flag.
     */
    private final Direction direction;

    public BakedQuad(int[] vertices, Direction direction) {
        this.vertices = vertices;
        this.direction = direction;
    }

    public int[] getVertices() {
        return vertices;
    }

    public Direction getDirection() {
        return direction;
    }
}
