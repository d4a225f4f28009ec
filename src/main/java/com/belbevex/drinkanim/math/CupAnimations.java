/*
 * Chooses the pose and camera offset a cup-style drink uses at a given tick. sample sends coconut
 * drinks' DRINK and INSPECT to CoconutAnimations and everything else to sampleGeneric.
 * sampleGeneric plays the coffee inspect loop and the drinking timeline itself, and hands other
 * actions to ContainerAnimations. The drinking timeline is a 48-tick raise, a sip whose length
 * comes from BottleMotion.sipTicks, a 12-tick lower, a stow and an optional redraw; camera follows
 * the same tick boundaries.
 */
package com.belbevex.drinkanim.math;

public final class CupAnimations {
    /**
     * True only for cups no other animation claims: coffee previews, serving drinks and coconut
     * drinks are each excluded.
     */
    public static boolean swirlInspection(DrinkProfile p) { return p.cup() && !coffeePreview(p) && !ServingAnimations.owns(p) && !CoconutAnimations.owns(p); }
    public static boolean coffeePreview(DrinkProfile p) { return switch (p.id()) {
        case "papercraft_magic_decoration:nocturnal_cat_coffee","papercraft_magic_decoration:white_rabbit_mocha","papercraft_magic_decoration:gold_medal_coffee" -> true;
        default -> false; }; }
    /**
     * EMPTY's last component equals the 0.025 later forced with withFill, so every pose after the
     * sip keeps that value until a replacement is shown.
     */
    private static final BottleMotion.Pose REST = BottleMotion.IDLE, SIP = new BottleMotion.Pose(0.080,-0.480,-0.890,48.0,163.0,2.0,0.800),
            EMPTY = new BottleMotion.Pose(0.060,-0.450,-0.870,69.0,163.0,3.0,0.025); private CupAnimations() {}
    public static BottleMotion.Pose sample(DrinkProfile p, BottleMotion.Action action, double t, int duration, boolean replacement) {
        return CoconutAnimations.owns(p) && (action == BottleMotion.Action.DRINK || action == BottleMotion.Action.INSPECT)
                ? CoconutAnimations.sample(p, action, t, duration, replacement) : sampleGeneric(p, action, t, duration, replacement);
    }
    static BottleMotion.Pose sampleGeneric(DrinkProfile p, BottleMotion.Action action, double t, int duration, boolean replacement) {
        if (action == BottleMotion.Action.INSPECT && coffeePreview(p)) return coffeeInspect(t);
        if (action != BottleMotion.Action.DRINK) return ContainerAnimations.sample(p,action,t,duration,replacement);
        // Raise phase: the nested mixes follow the de Casteljau pattern over REST, side, ear and
        // SIP, all driven by the same smoothed u.
        double sip=BottleMotion.sipTicks(duration), end=48+sip; if(t<=48) { double u=BottleMotion.smooth(t/48);
            BottleMotion.Pose side=REST.offset(-0.130,0.100,-0.060,3,0), ear=new BottleMotion.Pose(0.100,-0.520,-0.940,24,162,1,0.800);
            return REST.mix(side,u).mix(side.mix(ear,u),u).mix(side.mix(ear,u).mix(ear.mix(SIP,u),u),u); }
        if(t<end) { BottleMotion.Pose pose=SIP.mix(EMPTY,BottleMotion.smooth((t-48)/(end-48))); double sw=MotionDetail.swallow(t,duration); return pose.offset(0,0.0015*sw,0,0.25*sw,0); }
        double tail=t-end; if(tail<=12) return EMPTY.mix(REST.withFill(0.025),BottleMotion.smooth(tail/12));
        // Stow is sampled at (tail-12)*15/12, so tail 12 to 24 maps to stow ticks 0 to 15.
        if(tail<=24) return ContainerAnimations.sample(p,BottleMotion.Action.STOW,(tail-12)*15/12,duration,false).withFill(0.025);
        BottleMotion.Pose stowed=ContainerAnimations.sample(p,BottleMotion.Action.STOW,20,duration,false).withFill(0.025);
        // Without replacement the stowed pose holds from here on; with one, fill returns to 0.800
        // at tail 37, before the redraw starts at tail 41.
        if(tail<=37 || !replacement) return stowed; if(tail<=41) return stowed.withFill(0.800);
        // Example: tail 59 gives draw tick (59-41)*19/18 = 19.
        return ContainerAnimations.sample(p,BottleMotion.Action.DRAW,(tail-41)*19/18,duration,true);
    }
    private static BottleMotion.Pose coffeeInspect(double t) {
        // amount's ramp argument runs over ticks 0 to 22 and its fade over 78 to 104; path covers
        // ticks 15 to 80, and phase turns it into one full loop.
        double amount=BottleMotion.smooth(t/22)*(1-BottleMotion.smooth((t-78)/26)), path=BottleMotion.smooth((t-15)/65), phase=path*2*Math.PI,circle=Math.sin(phase),lookSide=Math.sin(Math.PI*path);
        return REST.mix(new BottleMotion.Pose(0.220+.038*circle,-.470+.012*(1-Math.cos(phase)),-1.030-.025*lookSide,12+4*(1-Math.cos(phase)),155+22*lookSide,5*circle,.800),amount); }
    public static double coffeeSupport(double t) { return 0; }
    public static BottleRig.Frame coffeeRig(DrinkProfile p, BottleMotion.Action action, double t, int side, boolean slim, BottleRig.Frame rig) { return rig; }
    public static BottleMotion.Camera camera(double t, int duration) { double sip=BottleMotion.sipTicks(duration),end=48+sip,raise=BottleMotion.smooth((t-25)/23)*(1-BottleMotion.smooth((t-end)/15));
        // After end+41 the camera uses the sweet orange juice container's DRAW camera, with the
        // same tick mapping as the pose redraw.
        if(t>end+41) return ContainerAnimations.camera(DrinkCatalog.find("belbevex:sweet_orange_juice"),BottleMotion.Action.DRAW,(t-end-41)*19/18,duration);
        return new BottleMotion.Camera(.500*raise,-.045*raise,.018*raise); }
    public static BottleMotion.Camera coffeeInspectCamera(double t) { double amount=BottleMotion.smooth(t/12)*(1-BottleMotion.smooth((t-94)/10)),yaw=Math.sin(BottleMotion.smooth((t-15)/65)*2*Math.PI)*.060; return new BottleMotion.Camera(.025*amount,yaw+.012*Math.sin(t*.34)*amount,.012*Math.sin(t*.25)*amount); }
}
