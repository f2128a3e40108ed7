package com.example.client.controller;

import com.example.ControllerSupportMod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

/**
 * Detects the riding style of Cobblemon Pokemon the player is riding
 * and holds the flying turn speed setting
 */
public class FlyingController {

    // Flying turn speed multiplier
    private static float flyingTurnSpeed = 2.5f;

    // Cache for Cobblemon reflection to avoid repeated lookups
    private static String cachedRidingStyle = null;
    /**
     * The cache is keyed only by tick, not by entity: ControllerIntegration runs clearCache on each
     * mount, so another mount's style is read from that mount.
     */
    private static int lastStyleCheckTick = -1;

    /**
     * Checks if an entity is a CobblemonPokemonEntity using class name comparison
     * 
     * @param entity The entity to check
     * @return true if it's a Cobblemon Pokemon
     */
    public static boolean isCobblemonPokemonEntity(Entity entity) {
        if (entity == null) return false;
        
        String className = entity.getClass().getName();
        // Case-sensitive; both substrings must appear in the runtime class name.
        return className.contains("cobblemon") && className.contains("PokemonEntity");
    }

    /**
     * Gets the current riding style from a Cobblemon Pokemon
     * 
     * @param pokemonEntity The Pokemon entity
     * @return The riding style name ("AIR", "LAND", "LIQUID") or null if not riding
     */
    public static String getRidingStyle(Entity pokemonEntity) {
        if (pokemonEntity == null) return null;

        Minecraft mc = Minecraft.getInstance();
        // With no player the tick is 0. If tickCount restarts lower (a new player), the difference
        // goes negative and the cached style is kept, until clearCache runs at the next mount.
        int currentTick = mc.player != null ? mc.player.tickCount : 0;

        // Use cached value if checked within the last 5 ticks
        if (cachedRidingStyle != null && currentTick - lastStyleCheckTick < 5) {
            return cachedRidingStyle;
        }

        try {
            // Try to get riding controller field
            Field ridingControllerField = null;
            // Only fields declared on the runtime class itself are searched, not those of its
            // superclasses; the first match by type simple name wins.
            for (Field field : pokemonEntity.getClass().getDeclaredFields()) {
                if (field.getType().getSimpleName().equals("RidingController")) {
                    ridingControllerField = field;
                    break;
                }
            }
            
            if (ridingControllerField == null) {
                // Try alternate approach - look for getter method
                for (Method method : pokemonEntity.getClass().getMethods()) {
                    if (method.getName().equals("getRidingController") || 
                        method.getName().equals("ridingController")) {
                        Object controller = method.invoke(pokemonEntity);
                        if (controller != null) {
                            return extractStyleFromController(controller, currentTick);
                        }
                    }
                }
                // Null results are never cached, so the lookup repeats on the next call.
                return null;
            }
            
            ridingControllerField.setAccessible(true);
            Object ridingController = ridingControllerField.get(pokemonEntity);
            
            if (ridingController == null) return null;
            
            return extractStyleFromController(ridingController, currentTick);
            
        } catch (Exception e) {
            ControllerSupportMod.LOGGER.debug("[FlyingController] Failed to get riding style: {}", e.getMessage());
            return null;
        }
    }
    
    /**
     * Extracts the riding style from a RidingController object
     */
    private static String extractStyleFromController(Object ridingController, int currentTick) {
        try {
            // The fields must be declared on the runtime classes themselves; a missing one is
            // caught and yields null.
            Field contextField = ridingController.getClass().getDeclaredField("context");
            contextField.setAccessible(true);
            Object context = contextField.get(ridingController);
            
            if (context == null) return null;
            
            Field styleField = context.getClass().getDeclaredField("style");
            styleField.setAccessible(true);
            Object style = styleField.get(context);
            
            if (style == null) return null;
            
            // toString is what the callers compare against "AIR", "LAND" and "LIQUID".
            cachedRidingStyle = style.toString();
            lastStyleCheckTick = currentTick;
            
            return cachedRidingStyle;
            
        } catch (Exception e) {
            ControllerSupportMod.LOGGER.debug("[FlyingController] Failed to extract style: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Checks if the player is currently riding a flying-type Pokemon
     * 
     * @param mc Minecraft instance
     * @return true if riding an AIR type Pokemon
     */
    public static boolean isRidingFlyingPokemon(Minecraft mc) {
        if (mc.player == null) return false;

        Entity vehicle = mc.player.getVehicle();
        if (vehicle == null) return false;

        // Check if it's a CobblemonPokemonEntity using class name
        if (!isCobblemonPokemonEntity(vehicle)) return false;

        // Check riding style
        String style = getRidingStyle(vehicle);
        // A null style simply compares unequal.
        return "AIR".equals(style);
    }

    /**
     * Checks if the player is riding any Cobblemon Pokemon
     * 
     * @param mc Minecraft instance
     * @return true if riding a Pokemon
     */
    public static boolean isRidingPokemon(Minecraft mc) {
        if (mc.player == null) return false;

        Entity vehicle = mc.player.getVehicle();
        // A null vehicle is handled by isCobblemonPokemonEntity.
        return isCobblemonPokemonEntity(vehicle);
    }

    /**
     * Checks if riding a ground Pokemon (not flying, not swimming)
     * 
     * @param mc Minecraft instance
     * @return true if riding a ground-type Pokemon
     */
    public static boolean isRidingGroundPokemon(Minecraft mc) {
        if (mc.player == null) return false;

        Entity vehicle = mc.player.getVehicle();
        if (vehicle == null) return false;

        if (!isCobblemonPokemonEntity(vehicle)) return false;

        String style = getRidingStyle(vehicle);
        return "LAND".equals(style);
    }

    /**
     * Checks if riding a water Pokemon
     * 
     * @param mc Minecraft instance
     * @return true if riding a water-type Pokemon
     */
    public static boolean isRidingWaterPokemon(Minecraft mc) {
        if (mc.player == null) return false;

        Entity vehicle = mc.player.getVehicle();
        if (vehicle == null) return false;

        if (!isCobblemonPokemonEntity(vehicle)) return false;

        String style = getRidingStyle(vehicle);
        return "LIQUID".equals(style);
    }

    /**
     * Sets the flying turn speed
     * 
     * @param speed Speed multiplier (clamped to 0.5 - 5.0)
     */
    public static void setFlyingTurnSpeed(float speed) {
        // For example, 7 becomes 5.0 and 0.1 becomes 0.5; NaN passes through both bounds
        // unchanged.
        flyingTurnSpeed = Math.max(0.5f, Math.min(5.0f, speed));
    }

    /**
     * Gets the current flying turn speed
     * 
     * @return Current turn speed multiplier
     */
    public static float getFlyingTurnSpeed() {
        return flyingTurnSpeed;
    }

    /**
     * Clears the riding style cache (call when changing Pokemon)
     */
    public static void clearCache() {
        cachedRidingStyle = null;
        lastStyleCheckTick = -1;
    }
}
