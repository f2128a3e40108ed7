// Stand-in for Minecraft's Entity: id, position, size, rotation, vehicle and passenger.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;

    private final int id = nextId++;
    private double x, y, z;
    private float yRot, xRot;
    private final float bbWidth, bbHeight;
    private Entity vehicle;
    private boolean onGround = true;
    public int tickCount;

    public Entity(float bbWidth, float bbHeight) {
        this.bbWidth = bbWidth;
        this.bbHeight = bbHeight;
    }

    public int getId() { return id; }

    public Component getName() { return Component.literal(getClass().getSimpleName()); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 position() { return new Vec3(x, y, z); }

    /** No movement between ticks here, so every partial tick gives the same place. */
    public Vec3 getPosition(float partialTick) { return position(); }

    /**
     * Fixed at 0.85 of the height; Minecraft's uses the type's eye height, 1.62 for a standing
     * player.
     */
    public Vec3 getEyePosition() { return new Vec3(x, y + bbHeight * 0.85, z); }

    public float getBbHeight() { return bbHeight; }

    public AABB getBoundingBox() {
        return new AABB(x - bbWidth / 2, y, z - bbWidth / 2, x + bbWidth / 2, y + bbHeight, z + bbWidth / 2);
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public Entity getVehicle() { return vehicle; }

    /**
     * Always succeeds and sits on the mount's top; Minecraft's can refuse and uses attachment
     * points.
     */
    public boolean startRiding(Entity mount) {
        stopRiding();
        vehicle = mount;
        setPos(mount.x, mount.y + mount.bbHeight, mount.z);
        return true;
    }

    public void stopRiding() {
        vehicle = null;
    }
}
