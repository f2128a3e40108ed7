// Stand-in for Minecraft's client level: its entities and the query by box.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public class ClientLevel {
    public final List<Entity> entities = new ArrayList<>();

    /** The entities whose bounding box meets the box, except the given one. */
    public List<Entity> getEntities(Entity except, AABB box) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && entity.getBoundingBox().intersects(box)) found.add(entity);
        }
        return found;
    }
}
