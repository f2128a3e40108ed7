// Stand-in for Minecraft's Camera: at the player's eyes, looking along the player's rotation.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class Camera {
    public Vec3 getPosition() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player == null ? new Vec3(0, 0, 0) : mc.player.getEyePosition();
    }

    /** Yaw 0 looks south (+Z), pitch positive looks down. */
    public Vector3f getLookVector() {
        return direction(0);
    }

    public Vector3f getUpVector() {
        return direction(-90);
    }

    private Vector3f direction(float pitchOffset) {
        Minecraft mc = Minecraft.getInstance();
        float yaw = mc.player == null ? 0 : mc.player.getYRot();
        float pitch = (mc.player == null ? 0 : mc.player.getXRot()) + pitchOffset;
        double y = Math.toRadians(yaw), p = Math.toRadians(pitch);
        return new Vector3f((float) (-Math.sin(y) * Math.cos(p)), (float) -Math.sin(p), (float) (Math.cos(y) * Math.cos(p)));
    }
}
