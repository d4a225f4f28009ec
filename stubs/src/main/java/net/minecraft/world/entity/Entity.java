// Stand-in for Minecraft's Entity: position, motion, view angles and the flags the mod reads.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class Entity {
    public int tickCount;
    public float walkDist;
    protected final Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private boolean onGround = true;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean invisible;
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() { return level; }
    public Vec3 position() { return position; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public void setXRot(float pitch) { xRot = pitch; }
    public void setYRot(float yaw) { yRot = yaw; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public boolean isInvisible() { return invisible; }
    public boolean isSpectator() { return false; }
    public boolean isAlive() { return true; }
    /**
     * Fixed here; Minecraft's comes from the entity's pose and size, lower when crouching.
     */
    public float getEyeHeight() { return 1.62f; }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }
    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }

    /** The unit vector the entity looks along, from its yaw and pitch. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** One tick of motion: moves by the motion and walks the distance covered on the ground. */
    public void tick() {
        // Moves straight by the motion, without the collision checks Minecraft's move() makes.
        tickCount++;
        position = position.add(deltaMovement);
        if (onGround) walkDist += (float) deltaMovement.horizontalDistance() * 0.6f;
    }

    /** A sound at the entity, heard through the client's sound manager. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Always the player sound category and no silent check, unlike Minecraft's playSound.
        level.playLocalSound(position.x, position.y, position.z, sound, SoundSource.PLAYERS, volume, pitch);
    }

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        Object value = capabilities.get(capability);
        return value == null ? LazyOptional.empty() : LazyOptional.of(() -> (T) value);
    }

    /** What Forge's capability attaching leaves on the entity. */
    public <T> void attachCapability(Capability<T> capability, T value) {
        capabilities.put(capability, value);
    }
}
