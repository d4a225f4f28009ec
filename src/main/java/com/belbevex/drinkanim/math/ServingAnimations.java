/*
 * Drives drink and inspect animations for the popsicle, chocolate and pineapple serving kinds,
 * whose definitions come from a bundled JSON map keyed by profile id. Each public entry point
 * first checks whether the profile is listed and which kind it is, then either hands off to that
 * kind's motion class or builds the pose itself. Per-kind bite tick schedules feed a set of summed
 * pulse curves (bite response, withdrawal, swallow, chew), and those curves drive body, prop,
 * helper hand, camera and sound together so they stay in step. During DRINK the custom motion
 * covers ticks below 48 and blends into the cup pose that follows.
 */
package com.belbevex.drinkanim.math;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ServingAnimations {
    /**
     * rest and tip are three-component points in the same units, scaled by renderScale/16 wherever
     * used; stages lists the prop model for each bite stage.
     */
    public record Serving(String kind, float[] rest, float[] tip, String[] stages) {}

    /**
     * Loaded once at class initialisation; if the resource is absent the map is empty, so owns is
     * false for every profile and all entry points fall back.
     */
    private static final Map<String, Serving> SERVINGS = load();
    /**
     * Tick at which each bite lands during DRINK; the per-bite curves, sound cues and prop stages
     * all key off these arrays.
     */
    private static final int[] ICE_BITES = {14, 22, 30};
    private static final int[] CHOCOLATE_BITES = {15, 25};
    private static final int[] PINEAPPLE_BITES = {14};
    /**
     * Tick by which the helper grasp has fully blended in.
     */
    public static final int GRASP_TICK = 4;
    public static final int CLEAR_TICK = 8;
    /**
     * Popsicle-only tick at which the helper lets go; the other kinds let go at their last bite.
     */
    public static final int RELEASE_TICK = 34;
    public static final int SPIT_TICK = 37;
    private static final BottleMotion.Pose OFFER = new BottleMotion.Pose(.3, -.58, -1.16, -5, 157, -2, .8);
    /**
     * A failure while reading or closing the stream is rethrown unchecked, which makes class
     * initialisation fail.
     */
    private static Map<String, Serving> load() {
        try (var in = ServingAnimations.class.getResourceAsStream("/assets/belbevex_drink_anim/servings.json")) {
            return in == null ? Map.of() : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, Serving>>() {}.getType());
        } catch (IOException exception) { throw new IllegalStateException(exception); }
    }

    public static boolean owns(DrinkProfile profile) { return SERVINGS.containsKey(profile.id()); }
    /**
     * Kind checks go through owns first, so an unlisted profile is never any kind.
     */
    public static boolean popsicle(DrinkProfile profile) { return owns(profile) && SERVINGS.get(profile.id()).kind().equals("POPSICLE"); }
    public static boolean chocolate(DrinkProfile profile) { return owns(profile) && SERVINGS.get(profile.id()).kind().equals("CHOCOLATE"); }
    public static boolean pineapple(DrinkProfile profile) { return owns(profile) && SERVINGS.get(profile.id()).kind().equals("PINEAPPLE"); }
    /**
     * Any profile that is not popsicle or pineapple gets the chocolate schedule, including
     * unlisted ones. A copy is returned so callers cannot alter the shared arrays.
     */
    public static int[] bites(DrinkProfile profile) { return (popsicle(profile) ? ICE_BITES : pineapple(profile) ? PINEAPPLE_BITES : CHOCOLATE_BITES).clone(); }
    /**
     * Popsicle 30, chocolate 25, pineapple 14.
     */
    private static int lastBite(DrinkProfile profile) { var bite=bites(profile); return bite[bite.length-1]; }
    /**
     * Unlisted profiles get a single stage, their cap model, so propModel's index 0 always
     * resolves.
     */
    public static String[] models(DrinkProfile profile) { return owns(profile) ? SERVINGS.get(profile.id()).stages() : new String[]{profile.capModel()}; }

    public static int propStage(DrinkProfile profile, BottleMotion.Action action, double tick) {
        // Tick 48 is the cutoff used throughout this class, after which the cup animation owns the
        // pose.
        if (!owns(profile) || action != BottleMotion.Action.DRINK || tick >= 48) return 0;
        var bite = bites(profile);
        // Counts bites already reached; for chocolate at tick 20 only 15 has passed, giving stage
        // 1.
        int count = 0; for (int value : bite) if (tick >= value) count++;
        // Clamped so a stages array shorter than the bite count reuses its last model.
        return Math.min(models(profile).length - 1, count);
    }

    public static String propModel(DrinkProfile profile, BottleMotion.Action action, double tick) { return models(profile)[propStage(profile, action, tick)]; }

    private static double smooth(double value) { return BottleMotion.smooth(value); }
    /**
     * Rising smooth term over start..apex multiplied by one minus a smooth term over apex..end;
     * every call passes three distinct points, so neither division is by zero.
     */
    private static double pulse(double value, double start, double apex, double end) { return smooth((value-start)/(apex-start))*(1-smooth((value-apex)/(end-apex))); }
    private static float rad(double degrees) { return (float) Math.toRadians(degrees); }
    /**
     * Tick at which the sip phase ends for a given duration; propVisible shows the prop again 41
     * ticks after this.
     */
    private static double end(int total) { return BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(total); }

    private static double biteResponse(DrinkProfile profile, double tick) {
        double out=0; int index=0;
        // Each bite peaks at bite+0.2 and dips back with a 0.23-weight pulse peaking at bite+2.5.
        // Later bites are weaker: weights 1, 0.88, 0.76.
        for (int bite : bites(profile)) out += (1-.12*index++) * (pulse(tick,bite-1.4,bite+.2,bite+2.5)-.23*pulse(tick,bite+1,bite+2.5,bite+4.5));
        return out;
    }

    /**
     * Outside popsicles, one pulse spans each gap between consecutive bites, so pineapple's single
     * bite yields 0 at every tick. For chocolate it rises from 15.15, peaks at 17.6 and ends at
     * 24.85.
     */
    private static double withdrawal(DrinkProfile profile, double tick) {
        if (popsicle(profile)) return PopsicleMotion.recovery(tick);
        int[] bite = bites(profile);
        double out = 0;
        for (int index = 0; index < bite.length-1; index++) {
            out += (1-.12*index) * pulse(tick,bite[index]+.15,bite[index]+2.6,bite[index+1]-.15);
        }
        return out;
    }

    /**
     * Swallow peaks at bite+3, matching the snack_swallow sound cue, with a 0.28 rebound peaking
     * at bite+4.9.
     */
    private static double swallow(DrinkProfile profile, double tick) {
        double out=0;
        for (int bite : bites(profile)) out += pulse(tick,bite+1.5,bite+3,bite+4.8) - .28*pulse(tick,bite+3.8,bite+4.9,bite+6);
        return out;
    }

    /**
     * Chew peaks at bite+0.65 with a 0.45 counter-swing peaking at bite+1.65.
     */
    private static double chew(DrinkProfile profile, double tick) {
        double out=0;
        for (int bite : bites(profile)) out += pulse(tick,bite+.1,bite+.65,bite+1.4) - .45*pulse(tick,bite+1,bite+1.65,bite+2.5);
        return out;
    }

    public static BottleMotion.Pose sample(DrinkProfile profile, BottleMotion.Action action, double tick, int duration, boolean holding) {
        if (chocolate(profile) && action == BottleMotion.Action.INSPECT) return ChocolateInspection.cup(tick);
        if (popsicle(profile) && action == BottleMotion.Action.INSPECT) return PopsicleMotion.inspect(tick);
        // Popsicle DRINK is handed off wholesale before tick 48, so the shared body motion below
        // only runs for chocolate and pineapple.
        if (popsicle(profile) && action == BottleMotion.Action.DRINK && tick < 48) return PopsicleMotion.drink(tick);
        if (action != BottleMotion.Action.DRINK || tick >= 48) return CupAnimations.sample(profile, action, tick, duration, holding);
        // Moves from the idle pose toward the offering pose over the first nine ticks.
        var rest = BottleMotion.IDLE.mix(OFFER,smooth(tick/9));
        // recoil is read 0.65 ticks early so the body pulls back slightly before the withdrawal
        // curve peaks.
        double sway=pulse(tick,4,12,43); double beat=biteResponse(profile,tick); double reach=pulse(tick,2,5,12); double recoil=withdrawal(profile,tick-.65); double swallow=swallow(profile,tick);
        rest=rest.offset(-.004*beat+.01*reach,.002*beat-.01*reach-.006*recoil-.003*swallow+.002*Math.sin(tick*.43)*sway,-.006*reach,-.2*beat-.8*reach+.35*swallow,.35*recoil);
        // Blends into the cup pose at tick 48. Chocolate's weight runs (tick-39)/9 and pineapple's
        // (tick-25)/23, and both reach 1 at exactly 48, so there is no jump at the cutoff.
        return rest.mix(CupAnimations.sample(profile,action,48,duration,holding),smooth((tick-(pineapple(profile)?25:39))/(pineapple(profile)?23:9)));
    }
    public static double assistance(DrinkProfile profile, BottleMotion.Action action, double tick, int duration) {
        if (chocolate(profile) && action == BottleMotion.Action.INSPECT) return ChocolateInspection.assistance(tick);
        if (popsicle(profile) && action == BottleMotion.Action.INSPECT) return PopsicleMotion.inspectAssistance(tick);
        // During DRINK support rises over the first GRASP_TICK ticks and fades over 7 ticks after
        // the release point. For chocolate that means ticks 25 to 32.
        return action == BottleMotion.Action.DRINK ? smooth(tick/GRASP_TICK) * (1-smooth((tick-(popsicle(profile)?RELEASE_TICK:lastBite(profile)))/7)) : 0;
    }
    /**
     * "&&" binds tighter than "||". The prop stays hidden from the last bite (48 for popsicles)
     * until end(duration)+41, and it reappears then only while holding.
     */
    public static boolean propVisible(DrinkProfile profile, BottleMotion.Action action, double tick, int duration, boolean holding) { return action != BottleMotion.Action.DRINK || tick < (popsicle(profile)?48:lastBite(profile)) || holding && tick >= end(duration)+41; }
    /**
     * Precondition: the profile must be listed, because no owns check is made before the map
     * lookup.
     */
    static Vector3f tip(DrinkProfile profile) { return new Vector3f(SERVINGS.get(profile.id()).tip()).mul(profile.renderScale()/16f); }
    static BottleRig.Transform seated(DrinkProfile profile, BottleRig.Frame frame) {
        float scale = profile.renderScale()/16f; float[] rest=SERVINGS.get(profile.id()).rest();
        // The rest point is recentred by (8, 4.8, 8) before scaling, and popsicles get a further
        // 0.02 nudge in x and z. The result is carried into bottle space, and the bottle's
        // rotation is copied.
        return new BottleRig.Transform(frame.bottle().rotation().transform(new Vector3f((rest[0]-8)*scale-(popsicle(profile)?.02f:0),(rest[1]-4.8f)*scale,(rest[2]-8)*scale+(popsicle(profile)?.02f:0))).add(frame.bottle().position()), new Quaternionf(frame.bottle().rotation()));
    }

    private static Vector3f bezier(Vector3f a, Vector3f b, Vector3f c, Vector3f d, double value) {
        // Cubic Bernstein form: u³a + 3u²t·b + 3ut²·c + t³d.
        float t=(float)value,u=1-t; return new Vector3f(a).mul(u*u*u).fma(3*u*u*t,b).fma(3*u*t*t,c).fma(t*t*t,d);
    }

    private static Vector3f curve(Vector3f start, Vector3f hand, Vector3f startTangent, Vector3f handTangent, double lift, double capture, double tick) {
        double progress=Math.max(0,Math.min(1,(tick-lift)/(capture-lift))); float h=(float)(capture-lift);
        // Hermite-to-Bezier conversion: control points sit a third of the span h along each
        // tangent, so tangents act as per-tick velocities. progress is clamped, so the curve holds
        // its endpoints outside lift..capture.
        return bezier(start,new Vector3f(start).fma(h/3,startTangent),new Vector3f(hand).fma(-h/3,handTangent),hand,progress);
    }

    private static BottleRig.Transform heldProp(DrinkProfile profile, double tick, int sign, BottleRig.Frame frame) {
        if (pineapple(profile)) return PineappleMotion.held(profile,tick,sign,frame);
        boolean ice=popsicle(profile);
        // Also requires a listed profile. turn below blends the orientation from tick 5 (8 for
        // ice) up to the first bite.
        BottleRig.Transform rest=ice?PopsicleMotion.looseSeat(profile,frame,sign,smooth(tick/GRASP_TICK)):seated(profile,frame); float scale=profile.renderScale()/16f; double first=bites(profile)[0];
        double turn=smooth((tick-(ice?8:5))/(first-(ice?8:5))); double recoil=withdrawal(profile,tick);
        Vector3f clear=new Vector3f(rest.position()).add(-sign*(ice?.18f:.11f),ice?.17f:.1f,.025f);
        Quaternionf rotation=ice?PopsicleMotion.upright(sign):new Quaternionf().rotationY(rad(90+sign*62)).rotateZ(rad(-48)).rotateX(rad(-10));
        double chew=chew(profile,tick); double swallow=swallow(profile,tick);
        rotation.rotateXYZ(rad((ice?-4:3)*recoil+.7*chew),rad(sign*(ice?3:-3)*recoil),rad(sign*(-1.5*recoil+.4*chew)));
        if (ice) PopsicleMotion.wrist(rotation,tick,sign);
        if (ice) rotation = new Quaternionf().rotationX(rad(68-40*Math.min(1,recoil))).mul(rotation);
        // Each bite adds up to 1 over about 3.8 ticks. Chocolate ends near 2, shrinking the tip to
        // 1-0.38·2 = 0.24 of full length; ice ends at 1-0.21·3 = 0.37.
        double consumed = 0; for (int bite : bites(profile)) consumed += smooth((tick-bite-.3)/3.8);
        Vector3f localTip = new Vector3f(SERVINGS.get(profile.id()).tip()).mul(scale*(float)(1-(ice?.21:.38)*consumed));
        Vector3f mouth = new Vector3f(-sign*(ice?.21f:.065f),ice?-.15f:-.025f,ice?-.24f:-.49f);
        double bite=biteResponse(profile,tick); double constraint=.85;
        mouth.add((float)(-sign*(ice?.052:.01)*recoil*constraint),(float)(-(ice?.048:.055)*recoil*constraint-.005*chew-.005*swallow),(float)(-(ice?.024:.07)*recoil*constraint-.004*bite));
        if (ice) mouth.add(PopsicleMotion.mouthOffset(tick,sign));
        if (ice) mouth.add((float)(-sign*.055*recoil),(float)(.14*recoil),(float)(-.3*recoil));
        // Subtracting the rotated tip places the prop so that its tip, not its origin, lands on
        // the mouth point.
        Vector3f mouthPosition = mouth.sub(rotation.transform(localTip));
        // The popsicle's early extraction is handled elsewhere, so the two curves below only serve
        // it after the first bite.
        if (ice && tick <= first) return PopsicleMotion.extract(profile,tick,sign,rest,mouthPosition,rotation);
        Vector3f slot=new Vector3f(-sign*.022f,ice?.033f:.018f,.03f), zero=new Vector3f();
        // Two joined curves: rest to clear ends with the slot velocity, which clear to mouth then
        // starts with, so speed carries over at CLEAR_TICK. Arrival at the first bite has zero
        // velocity.
        Vector3f position = tick<=CLEAR_TICK?curve(rest.position(),clear,zero,slot,GRASP_TICK,CLEAR_TICK,tick):curve(clear,mouthPosition,slot,zero,CLEAR_TICK,first,tick);
        Quaternionf orientation = new Quaternionf(rest.rotation()).slerp(rotation,(float)turn).rotateX(rad(ice?0:.5*bite));
        if (ice && tick>lastBite(profile)) {
            // The recursive call passes exactly lastBite, which fails the tick>lastBite test, so
            // recursion stops at one level. handoff runs from the last bite to RELEASE_TICK, for
            // ice 30 to 34.
            var arrival=heldProp(profile,lastBite(profile),sign,frame); double handoff=smooth((tick-lastBite(profile))/(RELEASE_TICK-lastBite(profile)));
            position = new Vector3f(arrival.position()).add((float)(sign*.035*handoff),(float)(.018*handoff),(float)(.13*handoff)); orientation=new Quaternionf(arrival.rotation()).rotateX(rad(16*handoff));
            // After the spit tick the stick falls away under gravity, tumbling around a point along its length
            if (tick>=SPIT_TICK) { double t=(tick-SPIT_TICK)/20*AnimationPlayback.raiseTicks(profile)/48; Vector3f local=new Vector3f(SERVINGS.get(profile.id()).tip()).mul(scale*.35f); Vector3f world=new Quaternionf(orientation).transform(new Vector3f(local)).add(position); world.add((float)(sign*.12*t),(float)(-.45*t-4.9*t*t),(float)(-3.2*t)); orientation.rotateXYZ(rad(t*45),rad(sign*t*10),rad(sign*t*12)); position=world.sub(new Quaternionf(orientation).transform(local)); }
        }
        return new BottleRig.Transform(position, orientation);
    }
    /**
     * Pineapple and popsicle grip at the prop origin. Otherwise gap shrinks as renderScale grows
     * and pushes the grip along (0.55, -0.835), opposite the up axis used in helperHand.
     */
    public static Vector3f gripPoint(DrinkProfile profile) { if (popsicle(profile) || pineapple(profile)) return new Vector3f(); float gap=.175f/profile.renderScale()+.02f; return new Vector3f(6.069f+.55f*gap,-1-.83516467f*gap,2.4f).mul(profile.renderScale()/16f); }
    public static Vector3f palmContact(DrinkProfile profile, int sign) { return new Vector3f(); }
    /**
     * For other kinds the arm pose tightens with grasp and twitches with recoil, chew and bite.
     * The final rotation turns the arm's +Y onto the prop's tilted up axis, and the hand sits at
     * the grip point in prop space.
     */
    static BottleRig.Transform helperHand(DrinkProfile profile, BottleRig.Transform prop, int sign, boolean slim, double tick) { if (pineapple(profile)) return PineappleMotion.helper(profile,prop,sign,tick); if (popsicle(profile)) return PopsicleMotion.helper(profile,prop,sign,slim,tick); double grasp=smooth((tick-GRASP_TICK)/(bites(profile)[0]-GRASP_TICK)); double recoil = withdrawal(profile,tick); double bite = biteResponse(profile,tick); var pose=new ArmMotion.Pose(24+11*grasp-1*recoil+.6*chew(profile,tick)+.7*bite,-5+4*grasp-.4*recoil,0); var arm=BottleRig.armRotation(pose, -sign,false); Vector3f support=prop.rotation().transform(gripPoint(profile)).add(prop.position()), up=prop.rotation().transform(new Vector3f(-.55f,.83516467f,0)); return new BottleRig.Transform(support,new Quaternionf().rotationTo(arm.transform(new Vector3f(0,1,0)),up).mul(arm)); }

    /**
     * Unlisted profiles get the frame back unchanged.
     */
    public static BottleRig.Frame rig(DrinkProfile profile, BottleMotion.Action action, double tick, int duration, int sign, boolean slim, BottleRig.Frame frame) {
        if (!owns(profile)) return frame;
        if (chocolate(profile) && action == BottleMotion.Action.INSPECT) return ChocolateInspection.rig(profile,tick,sign,slim,frame);
        if (popsicle(profile) && action == BottleMotion.Action.INSPECT) return PopsicleMotion.inspectRig(profile,tick,sign,slim,frame);
        // Outside the custom DRINK window the prop is reseated and assistance is set to 0.
        BottleRig.Transform rest=seated(profile,frame); if (action != BottleMotion.Action.DRINK || tick >= 48) return new BottleRig.Frame(frame.bottle(),frame.hand(),frame.helper(),rest,0);
        var prop=heldProp(profile,tick,sign,frame); double support=assistance(profile,action,tick,duration); var helper=helperHand(profile,prop,sign,slim,tick);
        Vector3f start=new Vector3f(-sign*.65f,-1,popsicle(profile)?-.9f:-.7f); double grasp=smooth(tick/GRASP_TICK);
        // Over the first GRASP_TICK ticks the palm travels from a point beside the body to the
        // helper hand.
        Vector3f palm=bezier(start,new Vector3f(start).add(-sign*.08f,.22f,popsicle(profile)?.15f:-.05f),new Vector3f(helper.position()).add(-sign*(popsicle(profile)?.28f:.12f),popsicle(profile)?.22f:-.09f,popsicle(profile)?.65f:-.04f),helper.position(),grasp);
        // hidden rises over the 7 ticks after release, the same window in which assistance fades.
        double clear=popsicle(profile)?RELEASE_TICK:lastBite(profile); double hidden=smooth((tick-clear)/7);
        // Returns the palm from where it was at the release tick back to start, while rotation
        // blends toward a fixed resting arm pose. The stored position is overridden by palm in the
        // returned frame.
        if (hidden>0) { var last=helperHand(profile,heldProp(profile,clear,sign,frame),sign,slim,clear); palm=bezier(last.position(),new Vector3f(last.position()).add(-sign*.055f,-.015f,-.085f),new Vector3f(start).add(sign*.045f,.12f,-.04f),start,hidden); helper=new BottleRig.Transform(helper.position(),new Quaternionf(last.rotation()).slerp(BottleRig.armRotation(new ArmMotion.Pose(8,-12,0),-sign,false),(float)hidden)); }
        return new BottleRig.Frame(frame.bottle(),frame.hand(),new BottleRig.Transform(palm,helper.rotation()),prop,support);
    }

    /**
     * Sway fades out over ticks 1 to 4 of DRINK; inspect uses the kind's lock curve. tanh bounds
     * each tilt to strength radians, and offset turns the rotation into one about the pivot.
     * During chocolate inspect, the eight corners of the box spanned by the listed coordinates are
     * checked, and the lowest is lifted back to one scaled unit below the origin if it falls
     * further.
     */
    public static BottleRig.Frame sway(DrinkProfile profile, BottleMotion.Action action, double tick, BottleRig.Frame frame, double sideSway, double forwardSway) { if (!owns(profile)) return frame; double amount=action==BottleMotion.Action.DRINK?1-smooth((tick-1)/3):1; if (popsicle(profile) && action == BottleMotion.Action.INSPECT) amount = 1-PopsicleMotion.inspectLock(tick); if (chocolate(profile) && action == BottleMotion.Action.INSPECT) amount = 1-ChocolateInspection.lock(tick); if (amount<=0) return frame; double strength=popsicle(profile)?.13:.045; Quaternionf extra=new Quaternionf().rotateX((float)(Math.tanh(sideSway*2)*strength*amount)).rotateZ((float)(Math.tanh(forwardSway*2)*strength*amount)); Vector3f pivot=popsicle(profile)?new Vector3f(SERVINGS.get(profile.id()).tip()).mul(profile.renderScale()/16f*.66f):new Vector3f(1,-1,0).mul(profile.renderScale()/16f); Vector3f offset=new Vector3f(pivot).sub(extra.transform(new Vector3f(pivot))); if (chocolate(profile)&&action==BottleMotion.Action.INSPECT) { float low=Float.POSITIVE_INFINITY,px=profile.renderScale()/16f; for(float x:new float[]{-4.544f,6.07f})for(float y:new float[]{-1,1})for(float z:new float[]{-3.149f,5.841f})low=Math.min(low,extra.transform(new Vector3f(x,y,z).mul(px).sub(pivot)).add(pivot).y); offset.y += Math.max(0,-px-low); } var cork=frame.cork(); return new BottleRig.Frame(frame.bottle(),frame.hand(),frame.helper(),new BottleRig.Transform(new Quaternionf(cork.rotation()).transform(offset).add(cork.position()),new Quaternionf(cork.rotation()).mul(extra)),frame.assistance()); }

    /**
     * Any listed profile uses the popsicle inspect camera during INSPECT. The base camera follows
     * the same blend weights as sample, and the added channels are read 0.3 to 0.8 ticks late so
     * the camera lags the motion.
     */
    public static BottleMotion.Camera camera(DrinkProfile profile, BottleMotion.Action action, double tick, int duration) { if (owns(profile) && action == BottleMotion.Action.INSPECT) return PopsicleMotion.inspectCamera(tick); if (action != BottleMotion.Action.DRINK) return new BottleMotion.Camera(0,0,0); var base=pineapple(profile)?CoconutAnimations.camera(action,tick,duration):CupAnimations.camera(tick,duration); double follow=smooth((tick-(pineapple(profile)?25:39))/(pineapple(profile)?23:9)),beat=biteResponse(profile,tick-.8),release=popsicle(profile)?pulse(tick,36,37.6,41):0,recoil=withdrawal(profile,tick-.8),reach=pulse(tick,3,8,17); var extra=popsicle(profile)?PopsicleMotion.carryCamera(tick):new BottleMotion.Camera(0,0,0); return new BottleMotion.Camera(base.pitch()*follow+.19*beat+.18*release-.1*recoil-.12*reach+.6*swallow(profile,tick-.35)+.13*chew(profile,tick-.3)+extra.pitch(),base.yaw()*follow+.045*beat-.08*recoil+extra.yaw(),base.roll()*follow+.025*beat+.035*reach+extra.roll()); }

    public static List<AnimationSoundTimeline.Cue> sounds(DrinkProfile profile, int duration) {
        var out=new ArrayList<>(AnimationSoundTimeline.drinking(duration));
        // Each later bite is 0.05 quieter and 0.04 higher-pitched: chocolate 15 gives 0.72/1.02
        // and 25 gives 0.67/1.06.
        int stage=0; for (int bite : bites(profile)) out.add(new AnimationSoundTimeline.Cue(bite,popsicle(profile)?"popsicle_bite":pineapple(profile)?"pineapple_bite":"chocolate_bite",.72f-.05f*stage,1.02f+.04f*stage++));
        for (int bite : bites(profile)) out.add(new AnimationSoundTimeline.Cue(bite+3,"snack_swallow",.30f,1.2f));
        if (popsicle(profile)) out.add(new AnimationSoundTimeline.Cue(SPIT_TICK,"stick_spit",.38f,1.12f));
        // Cues are appended out of order, so sorting by tick is needed afterward.
        out.sort(Comparator.comparingInt(AnimationSoundTimeline.Cue::tick)); return out;
    }

    private ServingAnimations() {}
}
