/*
 * Computes first-person bottle poses, camera offsets and visibility flags as pure functions of an
 * action, a tick time t, a sip length total and whether a replacement bottle follows. sample picks
 * a branch per action: draw and stow ease between POCKET and IDLE, while inspect and drink run
 * keyframe tables through track and then layer pulse-shaped offsets on top. camera, idleBlend,
 * corkVisible and mouthReveal read the same tick constants, so their phases stay aligned with the
 * pose timeline. The class keeps no mutable fields.
 */
package com.belbevex.drinkanim.math;

import org.joml.Quaternionf;

public final class BottleMotion {
    public enum Action { IDLE, DRAW, STOW, DRINK, INSPECT, PLACE }
    public record Pose(double x, double y, double z, double pitch, double yaw, double roll, double fill) {
        public Pose mix(Pose b, double t) { return new Pose(lerp(x,b.x,t),lerp(y,b.y,t),lerp(z,b.z,t),lerp(pitch,b.pitch,t),lerp(yaw,b.yaw,t),lerp(roll,b.roll,t),lerp(fill,b.fill,t)); }
        /**
         * Yaw and fill pass through unchanged, and dr is added to roll.
         */
        public Pose offset(double dx,double dy,double dz,double dp,double dr) { return new Pose(x+dx,y+dy,z+dz,pitch+dp,yaw,roll+dr,fill); }
        public Pose withFill(double fill) { return new Pose(x,y,z,pitch,yaw,roll,fill); }
    }
    public record Camera(double pitch,double yaw,double roll) {
        /**
         * Converts the stored degrees to radians and composes the rotation in X, Y, Z order.
         */
        public Quaternionf rotation() { return new Quaternionf().rotationXYZ((float)Math.toRadians(pitch),(float)Math.toRadians(yaw),(float)Math.toRadians(roll)); }
        public double magnitude() { return Math.sqrt(pitch*pitch+yaw*yaw+roll*roll); }
    }
    public static final Pose IDLE=new Pose(.48,-.69,-1.08,-3,155,0,.80), RUN=new Pose(.52,-.77,-1.03,4,150,6,.80);
    public static final int DRAW_TICKS=19, STOW_TICKS=20, RAISE_TICKS=48, LOWER_TICKS=24, INSPECT_TICKS=104;
    public static final int CORK_RELEASE=27;
    private static final int HIDE_ARM_TICKS=6;
    public static final int REPLACEMENT_DRAW_TICKS=18;
    private static final double ROOT_UNIT=.096;
    /**
     * IDLE must be declared above this line, because rootOffset reads it during static
     * initialisation. With a unit of .096 the pocket pose sits at about x .845, y -2.658, z -.888,
     * far below the view.
     */
    private static final Pose POCKET=rootOffset(3.8,-20.5,2.0);
    /**
     * Times are in compressed inspection time from inspectionMotionTime, so the last key, 84,
     * matches INSPECT_TICKS 104 minus 20.
     */
    private static final double[] INSPECT_TIMES={0,6,16,22,32,42,50,56,66,74,80,84};
    /**
     * The yaw values here never reach the output, because sample replaces yaw with inspectionYaw.
     */
    private static final Pose[] INSPECT_POSES={IDLE,IDLE.offset(.01,-.01,0,-1,2),new Pose(.410,-.56,-1.040,-5.0,155,-12,.80),
            new Pose(.400,-.55,-1.035,-5.0,155,-14,.80),new Pose(.405,-.545,-1.025,-4.0,225,-18,.80),new Pose(.410,-.550,-1.030,-3.0,325,-16,.80),
            new Pose(.420,-.560,-1.030,2.0,405,-10,.80),new Pose(.420,-.560,-1.030,3.0,480,-10,.80),new Pose(.415,-.570,-1.045,-4.0,515,-13,.80),
            new Pose(.450,-.630,-1.070,-4.0,515,-5,.80),new Pose(.480,-.692,-1.080,-3.0,515,.2,.80),new Pose(.480,-.690,-1.080,-3.0,515,0,.80)};
    /**
     * The last key, 48, equals RAISE_TICKS, and its pose is reused as the raised pose at the start
     * of the sip.
     */
    private static final double[] OPEN_TIMES={0,7,14,22,26,28,31,36,43,48};
    private static final Pose[] OPEN_POSES={IDLE,new Pose(.300,-.730,-1.080,-8.0,155,7,.80),new Pose(.240,-.710,-1.050,-6.0,155,7,.80),new Pose(.230,-.680,-1.050,-3.0,155,5,.80),
            new Pose(.220,-.650,-1.040,-1.0,155,5,.80),new Pose(.270,-.780,-1.100,-16.0,155,11,.80),new Pose(.240,-.700,-1.060,-9.0,155,7,.80),
            new Pose(.240,-.700,-1.060,-9.0,155,7,.80),new Pose(.180,-.400,-1.000,50.0,164,4,.80),new Pose(.100,-.380,-0.960,76,168,6,.80)};

    public static Pose sample(Action a,double t,int total) { return sample(a,t,total,false); }
    /**
     * next only changes the result for PLACE and for the tail of DRINK, where it decides whether a
     * full bottle is drawn back in.
     */
    public static Pose sample(Action a,double t,int total,boolean next) {
        if (a==Action.PLACE) return PlacementMotion.sample(DrinkCatalog.ORANGE,t,next);
        if (a==Action.IDLE) return IDLE;
        if (a==Action.DRAW) return presentation(POCKET,IDLE,t,DRAW_TICKS);
        if (a==Action.STOW) return presentation(IDLE,POCKET,t,STOW_TICKS);
        if (a==Action.INSPECT) {
            Pose base=track(inspectionMotionTime(t),INSPECT_TIMES,INSPECT_POSES);
            double flip=inspectionRegrip(t);
            return MotionDetail.facet(new Pose(base.x,base.y-.003*flip,base.z,base.pitch,
                    inspectionYaw(t),base.roll+.3*flip,base.fill),t,22);
        }
        // For example, total 30 gives sipTicks 40, so the sip ends at tick 88.
        double sipEnd=RAISE_TICKS+sipTicks(total);
        if (t<=RAISE_TICKS){
            // pull rises over ticks 16 to 22 and drops over the two ticks after CORK_RELEASE, so
            // the wind-up pulse from tick 17 only acts while the cork is being worked.
            Pose p=track(t,OPEN_TIMES,OPEN_POSES); double pull=ease((t-16)/6)*(1-ease((t-CORK_RELEASE)/2));
            double wind=gesturePulse(t,17,9)*pull;
            double flip=MotionDetail.settle(t,CORK_RELEASE,9);
            return p.offset(-.004*wind,.006*wind-.014*flip,.004*wind,.7*wind+2.2*flip,0);
        }
        Pose up=OPEN_POSES[OPEN_POSES.length-1], bottle=new Pose(.085,-.320,-.910,101,168,8,.025);
        // f runs from 0 at the end of the raise to 1 at sipEnd, tipping the bottle to the nearly
        // empty 101-degree pose.
        if (t<sipEnd){ double f=ease((t-RAISE_TICKS)/sipTicks(total));
            double sip=MotionDetail.swallow(t,total);
            return up.mix(bottle,f).offset(0,.006*sip,.003*sip,1.2*sip,0); }
        // d counts ticks since the sip ended, and the arm then leaves in two 12-tick eased halves.
        double d=t-sipEnd; Pose half=new Pose(.300,-.660,-1.020,-5.0,155,12,.025), hidden=new Pose(.580,-1.760,-.880,10.0,145,14,.025);
        if (d<=HIDE_ARM_TICKS*2) return bottle.mix(half,ease(d/(HIDE_ARM_TICKS*2)));
        if (d<=HIDE_ARM_TICKS*4) return half.mix(hidden,ease((d-HIDE_ARM_TICKS*2)/(HIDE_ARM_TICKS*2)));
        // From tick 24 to 37 after the sip the bottle is fully off screen.
        if (d<=37) return hidden;
        // Fill jumps to .80 only while hidden, so the refilled bottle never appears mid-swap.
        Pose hiddenReplacement=hidden.withFill(next?.80:.025);
        if (d<=drawStartTail()) return hiddenReplacement;
        if (!next) return hidden;
        double replacementDraw=d-drawStartTail();
        Pose settle=IDLE.offset(.018,.035,-.010,1.2,-.7);
        // Eleven ticks to the settle pose plus seven to IDLE make up REPLACEMENT_DRAW_TICKS 18.
        if (replacementDraw<=11) return hiddenReplacement.mix(settle,ease(replacementDraw/11));
        return settle.mix(IDLE,ease((replacementDraw-11)/7));
    }

    /**
     * Sips shorter than 40 ticks are stretched to 40.
     */
    public static int sipTicks(int total){return Math.max(40,total);}
    public static int totalDrinkTicks(int total){
        // For total 30 this is 48 + 40 + 41 + 18 = 147 ticks.
        return RAISE_TICKS+sipTicks(total)+drawStartTail()+REPLACEMENT_DRAW_TICKS;
    }
    /**
     * Returns the weight of the idle pose. exit fades it out over the first 6 ticks and entry
     * fades it back in over the last 6. For DRAW, entry is 0 until tick 13 and reaches 1 at 19. A
     * drink with no replacement never blends back in.
     */
    public static double idleBlend(Action a,double t,int total,boolean next){
        if (a==Action.PLACE) return 0.0;
        if (a==Action.IDLE) return 1.0;
        if (a==Action.STOW) return 1-smooth(t/6);
        double duration=a==Action.DRINK?totalDrinkTicks(total):a==Action.INSPECT?INSPECT_TICKS:DRAW_TICKS;
        double exit=a==Action.DRAW?0:1-smooth(t/6);
        double entry=a==Action.DRINK&&!next?0:smooth((t-duration+6)/6);
        return Math.min(1,exit+entry);
    }
    // Ticks after the sip ends at which the replacement bottle starts being drawn.
    private static int drawStartTail(){return 41;}
    public static double assistance(Action a,double t){
        return a==Action.DRINK?openingHand(t):a==Action.INSPECT?inspectionHand(t):0;
    }
    /**
     * DRAW and STOW keep the camera still.
     */
    public static Camera camera(Action a,double t,int total){
        if (a==Action.DRAW||a==Action.STOW) return new Camera(0,0,0);
        // Keys are sampled in compressed inspection time, so the 84-tick table spans the full
        // 104-tick action.
        if (a==Action.INSPECT) return cameraTrack(inspectionMotionTime(t),new double[]{0,6,16,22,34,44,53,64,74,80,84},
                new Camera[]{new Camera(0,0,0),new Camera(.18,.08,-.06),new Camera(1.2,-.42,.30),new Camera(.62,-.18,.08),
                new Camera(.95,.38,-.26),new Camera(.55,.56,-.18),new Camera(.82,-.30,.22),new Camera(.30,-.18,.06),
                new Camera(-.24,.10,-.10),new Camera(.06,-.02,.02),new Camera(0,0,0)});
        if (a==Action.DRINK){
            double drinkUp=RAISE_TICKS+sipTicks(total);
            // Key times must ascend, which holds only while RAISE_TICKS exceeds 38.
            Camera camera=cameraTrack(t,new double[]{0,14,RAISE_TICKS-24,RAISE_TICKS-21,RAISE_TICKS-18,
                            RAISE_TICKS-12,RAISE_TICKS,drinkUp,drinkUp+12,drinkUp+24,
                            drinkUp+drawStartTail(),totalDrinkTicks(total)},
                    new Camera[]{new Camera(0,0,0),new Camera(-.15,.08,0),new Camera(.18,-.05,.08),new Camera(.30,-.06,.08),
                            new Camera(-.42,.06,-.04),new Camera(.10,0,0),new Camera(.95,-.15,.08),new Camera(1.2,-.12,.05),
                            new Camera(.16,0,0),new Camera(-.22,.08,-.04),new Camera(.12,-.03,.02),new Camera(0,0,0)});
            // The swallow wobble is read 0.8 ticks late, so the view trails the bottle slightly.
            double swallow=.18*MotionDetail.swallow(t-.8,total);
            return new Camera(camera.pitch+swallow,camera.yaw,camera.roll);
        }
        return new Camera(0,0,0);
    }
    public static double inspectionYaw(double t){ return MotionDetail.turnYaw(t,22); }
    /**
     * After tick 22, each of four 16-tick turns maps to 11 motion ticks: 7 ticks at full rate,
     * then 9 ticks squeezed into 4. t 30 gives 29 + 4/9, about 29.44, and the pieces meet, for
     * example both give 33 at t 38. Past 86 time runs 1:1 again, shifted by 20.
     */
    public static double inspectionMotionTime(double t){
        if (t<=22) return t;
        for(int turn=0;turn<4;turn++){
            double offset=t-(22+turn*16);
            if (offset<=7) return 22+turn*11+offset;
            if (offset<=16) return 29+turn*11+(offset-7)*4/9;
        }
        return t-20;
    }
    /**
     * Four 7-tick pushes start at ticks 22, 38, 54 and 70, one per turn.
     */
    public static double inspectionPush(double t){ double p=0; for(int i=0;i<4;i++)p+=gesturePulse(t,22+i*16,7); return p; }
    /**
     * Three 6-tick regrips start at ticks 31, 47 and 63, in the slow part of each turn.
     */
    public static double inspectionRegrip(double t){ double p=0; for(int i=0;i<3;i++)p+=gesturePulse(t,31+i*16,6); return p; }
    public static double inspectionHand(double t){ return ease((t-12)/8)*(1-ease((t-86)/10)); }
    /**
     * Clamped quintic smootherstep, 6t⁵ − 15t⁴ + 10t³, whose first and second derivatives are zero
     * at both ends.
     */
    public static double smooth(double t){t=Math.max(0,Math.min(1,t));return t*t*t*(t*(6*t-15)+10);}
    public static Pose presentation(Pose from,Pose to,double t,double duration){return from.mix(to,smooth(t/duration));}
    /**
     * A sin² bump that peaks at 1 halfway through and is 0 at and outside both ends.
     */
    public static double gesturePulse(double t,double start,double length){
        double local=(t-start)/length;
        return local<=0||local>=1?0:Math.pow(Math.sin(Math.PI*local),2);
    }
    public static double openingHand(double t){return ease((t-5)/8)*(1-ease((t-33)/8));}
    /**
     * The cork creeps up .025 over ticks 16 to 26, then lifts .34 over ticks 27 to 31, for a total
     * of .365.
     */
    public static double corkLift(double t){
        double settle=.025*ease((t-16)/10);
        double pull=.34*ease((t-CORK_RELEASE)/4);
        return settle+pull;
    }
    public static double corkRock(double t){return 0;}
    /**
     * During a drink the cork disappears at tick 41 and only returns once a replacement bottle
     * starts being drawn.
     */
    public static boolean corkVisible(Action a,double t,int total,boolean next){
        if (a!=Action.DRINK) return true;
        if (t<CORK_RELEASE+14) return true;
        return next&&t>=RAISE_TICKS+sipTicks(total)+drawStartTail();
    }
    public static boolean mouthOpen(Action a,double t,int total,boolean next){
        // The mouth stays open after tick 16 until the replacement draw begins, and stays open to
        // the end if no replacement follows.
        return a==Action.DRINK&&t>16&&(!next||!(t>=RAISE_TICKS+sipTicks(total)+drawStartTail()));
    }
    public static boolean mouthOpen(double t){return t>16;}
    public static double mouthReveal(Action a,double t,int total,boolean next){
        if (!mouthOpen(a,t,total,next)) return 0;
        if (t>=CORK_RELEASE+2) return 1;
        // Scales cork lift into a 0 to 1 reveal. At t 28 the lift is about .078, giving (.078 −
        // .004) / .3125 ≈ .237. From tick 29 the reveal is 1.
        return Math.max(0,Math.min(1,(corkLift(t)-.004)/.3125));
    }
    /**
     * Clamped cubic smoothstep, 3t² − 2t³.
     */
    public static double ease(double t){t=Math.max(0,Math.min(1,t));return t*t*(3-2*t);}
    // Cubic Hermite interpolation of the positional and rotational channels; fill is eased linearly.
    private static Pose track(double t,double[]x,Pose[]p){
        // Times before the first key hold the first pose, and times after the last key hold the
        // last pose.
        if(t<=x[0])return p[0];
        for(int i=1;i<x.length;i++){
            if(t<x[i]){
                int a=i-1,b=i;int wA=Math.max(0,a-1),wB=Math.min(p.length-1,b+1);double span=x[b]-x[a];
                double u=(t-x[a])/span,u2=u*u,u3=u2*u;
                double[]before=values(p[wA]),from=values(p[a]),to=values(p[b]),after=values(p[wB]),out=new double[6];
                for(int j=0;j<6;j++){
                    // Tangents are Catmull-Rom style, scaled to the segment span. They are zeroed
                    // at the table ends and on any channel that does not change between the two
                    // keys, so a held value never overshoots.
                    double leftSlope=a==0||from[j]==to[j]?0:(to[j]-before[j])/(x[b]-x[wA])*span;
                    double rightSlope=b==p.length-1||from[j]==to[j]?0:(after[j]-from[j])/(x[wB]-x[a])*span;
                    out[j]=(2*u3-3*u2+1)*from[j]+(u3-2*u2+u)*leftSlope+(-2*u3+3*u2)*to[j]+(u3-u2)*rightSlope;
                }
                return new Pose(out[0],out[1],out[2],out[3],out[4],out[5],lerp(p[a].fill,p[b].fill,ease(u)));
            }
        }
        return p[p.length-1];
    }
    private static Pose rootOffset(double right,double down,double forward){
        return IDLE.offset(right*ROOT_UNIT,down*ROOT_UNIT,forward*ROOT_UNIT,0,0);
    }
    /**
     * Each segment is eased linearly between neighbouring keys with no tangents. Keys must ascend
     * for the lookup to find the right segment.
     */
    private static Camera cameraTrack(double t,double[] times,Camera[] values){
        if(t<=times[0])return values[0];
        for(int i=1;i<times.length;i++)if(t<times[i]){
            double u=ease((t-times[i-1])/(times[i]-times[i-1]));
            Camera a=values[i-1],b=values[i];
            return new Camera(lerp(a.pitch,b.pitch,u),lerp(a.yaw,b.yaw,u),lerp(a.roll,b.roll,u));
        }
        return values[values.length-1];
    }
    private static double[] values(Pose p){return new double[]{p.x,p.y,p.z,p.pitch,p.yaw,p.roll};}
    private static double lerp(double a,double b,double t){return a+(b-a)*t;}
}
