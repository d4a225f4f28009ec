/*
 * Simulates how decorations on a drink (leaves, ribbons, ice, sticks, fruit) lag and sway as the
 * held drink moves. Part lists are read once from a JSON resource keyed by profile id. A State is
 * advanced once per frame through advance or advanceWithView, which turn changes in position and
 * rotation into lean targets and integrate damped springs plus a slower trailing spring. transform
 * and ribbonPoint then read that spring state to offset and rotate each Part, and they float ice
 * and fruit on the sampled liquid surface.
 */
package com.belbevex.drinkanim.math;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;

public final class DecorationMotion {
    public enum Kind { LEAF, RIBBON, ICE, STICK, FRUIT, FLOATING_FRUIT }
    public record Ribbon(float length, float gain, float[] outward, boolean rigid, float[] swingAxis, float maxAngle) {}
    /**
     * The shorter constructors set layered and capAttached to false and ribbon to null.
     */
    public record Part(String name, String model, Kind kind, float[] pivot, float[] extent, boolean layered, boolean capAttached, Ribbon ribbon) {
        public Part(String name,String model,Kind kind,float[] pivot,float[] extent){this(name,model,kind,pivot,extent,false,false,null);}
        public Part(String name,String model,Kind kind,float[] pivot,float[] extent,boolean layered){this(name,model,kind,pivot,extent,layered,false,null);}
        public Part(String name,String model,Kind kind,float[] pivot,float[] extent,boolean layered,boolean capAttached){this(name,model,kind,pivot,extent,layered,capAttached,null);}
    }
    public record Transform(Vector3f offset, Quaternionf rotation) {}
    /**
     * Loaded during class initialisation; a missing resource throws IllegalStateException, so the
     * class fails to initialise rather than running without parts.
     */
    private static final Map<String, List<Part>> PARTS = load();
    private static Map<String, List<Part>> load() {
        try (InputStream in = DecorationMotion.class.getResourceAsStream("/assets/belbevex_drink_anim/decorations.json")) {
            if (in == null) throw new IllegalStateException("Missing decoration definitions");
            return Collections.unmodifiableMap(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, List<Part>>>() {}.getType()));
        } catch (IOException e) { throw new IllegalStateException(e); }
    }
    /**
     * Unknown profile ids yield an empty immutable list, not null.
     */
    public static List<Part> parts(DrinkProfile profile) { return PARTS.getOrDefault(profile.id(), List.of()); }

    public static final class State {
        /**
         * A NaN lastTime marks an unseeded state; x, z and yaw are the main springs, and the tail
         * fields are a second spring chasing them.
         */
        private double lastTime = Double.NaN, x, z, vx, vz, yaw, yawSpeed, tailX, tailY, tailZ, tailVX, tailVY, tailVZ;
        private final Vector3f position = new Vector3f(), velocity = new Vector3f();
        private final Quaternionf orientation = new Quaternionf();
        private Vector3d previousEye;
        private Vector3f previousViewAt, viewPosition;

        public void reset() { lastTime=Double.NaN; x=z=vx=vz=yaw=yawSpeed=tailX=tailY=tailZ=tailVX=tailVY=tailVZ=0; velocity.zero();
            previousEye=null; previousViewAt=null; viewPosition=null; }
        public double x() { return x; } public double z() { return z; }

        public void advanceWithView(double time, Vector3f at, Quaternionf rotation, Vector3d eye, Quaternionf view) {
            Vector3d lastEye=previousEye; Vector3f lastAt=previousViewAt, accumulated=viewPosition;
            // State resets on the first call, when time runs backwards, after a gap over 0.25, or
            // when the eye or accumulated accumulated jumps more than 64 units. A teleport therefore
            // does not feed one huge impulse into the springs.
            if(lastEye==null||!Double.isFinite(lastTime)||time<lastTime||time-lastTime>.25||lastEye.distanceSquared(eye)>64*64||accumulated.lengthSquared()>64*64F){reset();lastEye=new Vector3d(eye);lastAt=new Vector3f(at);accumulated=new Vector3f();}
            // Steps under 1e-5 return without storing the eye or anchor, so their movement is
            // counted on the next accepted call.
            if(Double.isFinite(lastTime)&&time-lastTime<1e-5)return;
            // The accumulated accumulated combines the view-rotated motion of the anchor with the
            // eye's own movement, so walking also sways the parts.
            accumulated=new Vector3f(accumulated).add(new Quaternionf(view).transform(new Vector3f(at).sub(lastAt))).add((float)(eye.x-lastEye.x),(float)(eye.y-lastEye.y),(float)(eye.z-lastEye.z));
            // Uses a turn gain of 0.28 instead of the 0.08 that the public advance passes.
            advance(time,accumulated,new Quaternionf(view).mul(rotation),0,0,.28); previousEye=new Vector3d(eye); previousViewAt=new Vector3f(at); viewPosition=accumulated;
        }

        public void advance(double time, Vector3f at, Quaternionf rotation, double sloshX, double sloshZ) { advance(time,at,rotation,sloshX,sloshZ,.08); }
        private void advance(double time, Vector3f at, Quaternionf rotation, double sloshX, double sloshZ, double spatial) {
            // The first call after a reset only records position and orientation, so no velocity
            // is taken from a stale sample.
            double dt=time-lastTime; if(!Double.isFinite(lastTime)||dt<0||dt>.25){reset();lastTime=time;position.set(at);orientation.set(rotation);return;}
            if(dt<1e-5)return;
            // Velocity and acceleration are finite differences; the acceleration is then turned
            // into the drink's own frame, so the lean follows the cup and not the world.
            Vector3f speed=new Vector3f(at).sub(position).div((float)dt), linearAcceleration=new Vector3f(speed).sub(velocity).div((float)dt);
            new Quaternionf(rotation).conjugate().transform(linearAcceleration);
            // turn is the rotation since the last frame; flipping it when w is negative takes the
            // shorter way round, so its x, y and z act like an angular rate.
            Quaternionf turn=new Quaternionf(orientation).conjugate().mul(rotation); if(turn.w<0)turn.set(-turn.x,-turn.y,-turn.z,-turn.w);
            // Acceleration, turning rate and slosh set the lean targets, which are clamped to
            // ±0.30, and the yaw target, clamped to ±0.45.
            double targetX=limit(-linearAcceleration.z*.026-turn.x/dt*spatial+sloshZ*.65,.30), targetZ=limit(linearAcceleration.x*.026-turn.z/dt*spatial-sloshX*.65,.30), targetYaw=limit(-turn.y/dt*.22,.45);
            // Integration runs at 120 substeps per second: dt 0.05 gives 6 substeps of about
            // 0.0083.
            int steps=Math.max(1,(int)Math.ceil(dt*120)); double h=dt/steps;
            // Each spring updates its velocity before its position (stiffness 105, damping 11);
            // hitting the ±0.38 stop keeps 30% of the velocity.
            for(int i=0;i<steps;i++){ vx+=((targetX-x)*105-vx*11)*h; vz+=((targetZ-z)*105-vz*11)*h; x+=vx*h; z+=vz*h;
                if(Math.abs(x)>.38){x=limit(x,.38);vx*=.3;} if(Math.abs(z)>.38){z=limit(z,.38);vz*=.3;}
                yawSpeed+=((targetYaw-yaw)*75-yawSpeed*9)*h; yaw+=yawSpeed*h;
                // The tail springs (stiffness 48, damping 6) follow x, yaw and z, which gives
                // ribbons a delayed second swing.
                tailVX+=((x-tailX)*48-tailVX*6)*h; tailVY+=((yaw-tailY)*48-tailVY*6)*h; tailVZ+=((z-tailZ)*48-tailVZ*6)*h;
                tailX+=tailVX*h; tailY+=tailVY*h; tailZ+=tailVZ*h; }
            velocity.set(speed);
            position.set(at); orientation.set(rotation); lastTime=time;
        }

        public Transform transform(Part part, DrinkProfile profile, LiquidMesh.V sampleNormal, double fill) {
            // Ribbons get no offset here; non-rigid ones are bent point by point through
            // ribbonPoint instead.
            if(part.ribbon()!=null) return new Transform(new Vector3f(), part.ribbon().rigid()?rigidRibbonRotation(part.ribbon()):new Quaternionf());
            // response scales the shared sway per kind: ribbons take all of it, ice only 16%.
            double response=switch(part.kind()){case LEAF->.72;case RIBBON->1.00;case STICK->.28;case ICE->.16;case FRUIT->.32;case FLOATING_FRUIT->.23;};
            // Sticks also lean with the liquid surface normal, each component clamped to ±0.5 and
            // then scaled by 0.07.
            Vector3f offset=new Vector3f(); double ax=x*response, az=z*response; if(part.kind()==Kind.STICK){ax+=limit(sampleNormal.z(),.5)*.07;az-=limit(sampleNormal.x(),.5)*.07;}
            Quaternionf rotation=new Quaternionf().rotateX((float)ax).rotateZ((float)az);
            if((part.kind()==Kind.ICE||part.kind()==Kind.FLOATING_FRUIT)&&!profile.liquid().isEmpty()){
                DrinkProfile.Region liquid=profile.liquid().get(0); double angle=Math.toRadians(profile.cupShape().liquidYaw());
                // The normal and the pivot are turned into the liquid's unrotated frame by
                // -liquidYaw, and the pivot is recentred by 8 on x and z to match region bounds
                // scaled by 16.
                Quaternionf toLocal=new Quaternionf().rotateY((float)-angle); Vector3f n=toLocal.transform(new Vector3f((float)sampleNormal.x(),(float)sampleNormal.y(),(float)sampleNormal.z()));
                double level=ContainerLiquid.level(profile.liquid(),new LiquidMesh.V(n.x,n.y,n.z),fill);
                float[] extent=part.extent(), pivot=part.pivot(); Vector3f local=toLocal.transform(new Vector3f(pivot[0]-8,pivot[1],pivot[2]-8));
                Vector3f half=halfExtents(toLocal,rotation,extent);
                // Layered parts are eased toward upright until they fit inside the liquid region.
                if(part.layered()) for(int i=0;i<40&&(half.x>(liquid.max()[0]-liquid.min()[0])*8||half.z>(liquid.max()[2]-liquid.min()[2])*8||half.y>(profile.mouthY()-.08-liquid.min()[1]*16)*.5);half=halfExtents(toLocal,rotation,extent),i++)rotation.slerp(new Quaternionf(),.25F);
                // Sway shifts a floating part sideways by half the lean, across each axis.
                double modelOriginX=local.x-z*.5, modelOriginZ=local.z+x*.5;
                // bound returns the midpoint when the part is wider than the region, so the part
                // is centred instead of clamped.
                modelOriginX=bound(modelOriginX,liquid.min()[0]*16+half.x,liquid.max()[0]*16-half.x); modelOriginZ=bound(modelOriginZ,liquid.min()[2]*16+half.z,liquid.max()[2]*16-half.z);
                // Solves the surface plane n·p = 16*level for y at the part's position, with n.y
                // floored at 0.22 so steep tilts stay finite. Example: n=(0,1,0) and level 0.5
                // give a surface of 8, and the part sits 0.45 half-heights below it.
                double surface=(16*level-n.x*modelOriginX-n.z*modelOriginZ)/Math.max(.22,n.y), targetY=surface-half.y*.45;
                // Layered parts keep their pivot height and move only by the surface height above
                // the upright level at fill 0.80.
                if(part.layered()){double bottom=ContainerLiquid.level(profile.liquid(),new LiquidMesh.V(0,1,0),.80)*16; targetY=local.y+(16*level-n.x*modelOriginX-n.z*modelOriginZ)/Math.max(.22,n.y)-bottom;}
                // The final height stays between the region floor and 0.08 below the mouth, inset
                // by half the part's height.
                targetY=bound(targetY,liquid.min()[1]*16+half.y,profile.mouthY()-half.y-.08);
                // The offset is worked out in the liquid frame and then turned back by +liquidYaw.
                offset.set((float)modelOriginX-local.x,(float)targetY-local.y,(float)modelOriginZ-local.z); new Quaternionf().rotateY((float)angle).transform(offset);
            }
            return new Transform(offset,rotation);
        }

        public Transform transform(Part part, DrinkProfile profile, LiquidMesh.V sampleNormal, double fill, BottleMotion.Action action, double actionTick, int cycleTicks) {
            return transform(part,profile,sampleNormal,fill);
        }
        private Vector3f ribbonAngles(Ribbon ribbon){
            // The angles blend the direct springs with the more heavily weighted tail, and are
            // scaled by the ribbon's gain.
            Vector3f angles=new Vector3f((float)((.45*x+.95*tailX)*ribbon.gain()),(float)((.50*yaw+.80*tailY)*ribbon.gain()),(float)((.45*z+.95*tailZ)*ribbon.gain()));
            // Cap the combined swing at 0.85 radians.
            if(angles.length()>.85F)angles.normalize().mul(.85F); return angles;
        }
        private Quaternionf rigidRibbonRotation(Ribbon ribbon){
            Vector3f angles=ribbonAngles(ribbon); float maximum=(float)Math.toRadians(ribbon.maxAngle());
            // With a swing axis the ribbon turns about that axis only, by the angles' projection
            // plus extra x, z and yaw terms, clamped to maxAngle read in degrees.
            if(ribbon.swingAxis()!=null){Vector3f axis=new Vector3f(ribbon.swingAxis()).normalize(); float angle=angles.dot(axis)+.35F*(angles.x+angles.z)+.80F*angles.y; return new Quaternionf().rotationAxis((float)limit(angle,maximum),axis);}
            // With an outward direction the ribbon swings radially about it and tangentially about
            // the horizontal axis at right angles to it. The tangent part uses absolute values, so
            // it always turns one way, and both parts are scaled down together past maxAngle.
            if(ribbon.outward()!=null){Vector3f outward=new Vector3f(ribbon.outward()).normalize(), twist=new Vector3f(0,-1,0).cross(outward).normalize(); float radial=angles.dot(outward), tangent=Math.abs(angles.dot(twist))+.50F*Math.abs(angles.y), length=(float)Math.hypot(radial,tangent); if(length>maximum){radial*=maximum/length;tangent*=maximum/length;} return new Quaternionf().rotationAxis(radial,outward).rotateAxis(tangent,twist);}
            // Otherwise the angle vector is capped at maxAngle and applied as an XYZ Euler
            // rotation.
            if(angles.length()>maximum)angles.normalize().mul(maximum); return new Quaternionf().rotateXYZ(angles.x,angles.y,angles.z);
        }
        public Vector3f ribbonPoint(Part part, Vector3f source){
            if(part.ribbon()==null)return new Vector3f(source); Ribbon ribbon=part.ribbon(); Vector3f pivot=new Vector3f(part.pivot()), point=new Vector3f(source).sub(pivot);
            if(ribbon.rigid())return rigidRibbonRotation(ribbon).transform(point).add(pivot);
            // Bending grows with distance from the pivot: with length 4, a point 2 away gets
            // 0.5^1.2 ≈ 0.44 of the angles, and points at or past the length get all of them.
            double falloff=Math.min(1,point.length()/Math.max(.1,ribbon.length())); falloff=Math.pow(falloff,1.20); Vector3f angle=ribbonAngles(ribbon); angle.mul((float)falloff);
            Vector3f deformed=new Quaternionf().rotateXYZ(angle.x,angle.y,angle.z).transform(new Vector3f(point));
            // Any displacement pointing against outward is removed, so the ribbon never bends back
            // inward.
            if(ribbon.outward()!=null){Vector3f pull=new Vector3f(ribbon.outward()).normalize(), delta=new Vector3f(deformed).sub(point); float retract=delta.dot(pull); if(retract<0)deformed.fma(-retract,pull);}
            return deformed.add(pivot);
        }
        /**
         * Rotates all eight corners of the ±extent box and keeps the largest absolute coordinate
         * on each axis, which gives an axis-aligned half-size.
         */
        private static Vector3f halfExtents(Quaternionf pivotRotation, Quaternionf modelRotation, float[] extent) {
            Vector3f r=new Vector3f();
            for(int wx=-1;wx<=1;wx+=2)for(int wy=-1;wy<=1;wy+=2)for(int wz=-1;wz<=1;wz+=2){
                Vector3f q=pivotRotation.transform(modelRotation.transform(new Vector3f(wx*extent[0],wy*extent[1],wz*extent[2])));
                r.max(new Vector3f(Math.abs(q.x),Math.abs(q.y),Math.abs(q.z)));
            }
            return r;
        }
    }
    /**
     * Clamps to [min, max], or returns their midpoint when the range is empty.
     */
    private static double bound(double value,double min,double max){return min>max?(min+max)*.5:Math.max(min,Math.min(max,value));}
    private static double limit(double v,double max){return Math.max(-max,Math.min(max,v));} private DecorationMotion(){}
}
