// Stand-in for Iris's HandRenderer: whether the hand is being drawn through the shader passes now,
// and whether the current pass is the solid one.
package net.irisshaders.iris.pathways;

public class HandRenderer {
    public static final HandRenderer INSTANCE = new HandRenderer();
    private boolean active;
    private boolean renderingSolid;

    public boolean isActive() {
        return active;
    }

    public boolean isRenderingSolid() {
        return renderingSolid;
    }

    /** Set by Iris's own hand pass around each of its two passes. */
    public void setPass(boolean active, boolean solid) {
        this.active = active;
        this.renderingSolid = solid;
    }
}
