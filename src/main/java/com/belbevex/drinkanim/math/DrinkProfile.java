/*
 * Holds one container's measurements, model names, liquid regions and optional lid and cup data.
 * It also derives the flags the animator branches on, some from the Style value and some from
 * fixed id strings and prefixes.
 */
package com.belbevex.drinkanim.math;

import java.util.List;

/** Container proportions used by the first-person animator. */
public record DrinkProfile(
        String id,
        Style style,
        float scale,
        float width,
        float depth,
        float[] capPivot,
        float neckJoin,
        float neckMin,
        float neckMax,
        float mouthY,
        String bodyModel,
        String capModel,
        String neckModel,
        float[] boundsMin,
        float[] boundsMax,
        List<Region> liquid,
        CanLid canLid,
        CupShape cupShape
) {
    public enum Style { WINE, BEER, BRANDY, CAN, PINK_CAN, WATER, SPORTS, JUICE, CUP, JAM, FOOD }

    public record CupShape(float gripY, float radius, float liquidYaw) {}

    public record CanLid(float[] origin, float yaw, float[] hinge, float[] hole, String flapModel) {}

    /**
     * min and max need at least three entries; minimum and maximum wrap the first three as mesh
     * vertices.
     */
    public record Region(double[] min, double[] max, float[] sideUV, float[] surfaceUV, String texture) {
        public LiquidMesh.V minimum() { return new LiquidMesh.V(min[0], min[1], min[2]); }
        public LiquidMesh.V maximum() { return new LiquidMesh.V(max[0], max[1], max[2]); }
    }

    public boolean wine() { return style == Style.WINE || style == Style.BEER || style == Style.BRANDY; }
    public boolean cork() { return style == Style.WINE && !BottleClosures.screw(this); }
    /**
     * Alpha is 255 for brewery mugs, 242 for any id starting with vinery:, and 184 otherwise.
     */
    public int liquidAlpha() { return breweryMug() ? 255 : id.startsWith("vinery:") ? 242 : 184; }

    /** Whether this profile is one of the brewery beer mugs. */
    public boolean breweryMug() {
        return switch (id) {
            case "brewery:beer_wheat", "brewery:beer_barley", "brewery:beer_hops", "brewery:beer_nettle",
                    "brewery:beer_haley", "brewery:beer_oat" -> true;
            default -> false;
        };
    }
    /**
     * True for corked wine bottles and for every beer, so screw-capped wine is left out.
     */
    public boolean pullCap() { return cork() || style == Style.BEER; }
    public boolean can() { return style == Style.CAN || style == Style.PINK_CAN; }
    public boolean cup() { return style == Style.CUP; }
    public boolean jam() { return style == Style.JAM; }
    public boolean food() { return style == Style.FOOD; }
    /**
     * Only jam profiles qualify, by an id ending in _jam_1, with the one chocolate sauce id as the
     * exception.
     */
    public boolean sweetJam() { return jam() && (id.endsWith("_jam_1") || id.equals("belbevex:chocolate_sauce")); }
    /**
     * Any "belbevex:" container except cup, jam and food, so cans count as well.
     */
    public boolean agedBottle() { return id.startsWith("belbevex:") && !cup() && !jam() && !food(); }
    /**
     * Base rig scale times this profile's own scale factor.
     */
    public float renderScale() { return BottleRig.SCALE * scale; }
}
