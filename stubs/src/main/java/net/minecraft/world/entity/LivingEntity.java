// Stand-in for Minecraft's LivingEntity: body and head yaw, forward input.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    public float yBodyRot, yHeadRot;
    /** Forward input, positive when moving forward. */
    public float zza;

    public LivingEntity(float bbWidth, float bbHeight) {
        super(bbWidth, bbHeight);
    }
}
