package com.example.client.controller;

import java.lang.reflect.Method;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Renders HUD elements for Pokemon battle targeting.
 * Shows target info in corner and a 2D screen-space reticle locked to Pokemon position.
 */
public class TargetIndicatorRenderer {

    private static float rotationAngle = 0;
    private static final float ROTATION_SPEED = 2.0f;

    /**
     * Render HUD overlay showing Pokemon target info
     * Accepts either partialTick (float) or a DeltaTracker
     */
    public static void renderHUD(GuiGraphics graphics, Object partialTickOrTracker) {
        // Extract partial tick - handle both old API (float) and new API (DeltaTracker)
        float partialTick = 0.0f;
        if (partialTickOrTracker instanceof Float) {
            partialTick = (Float) partialTickOrTracker;
        } else if (partialTickOrTracker instanceof Number) {
            // Other boxed numbers such as Double are narrowed to float.
            partialTick = ((Number) partialTickOrTracker).floatValue();
        } else {
            // Try to call getGameTimeDeltaPartialTick on DeltaTracker using reflection
            try {
                // Reflection lets this compile without the tracker type. A missing method, a
                // thrown call, or a non-Float result all fall through to the next attempt.
                Method getPartialTick = partialTickOrTracker.getClass().getMethod("getGameTimeDeltaPartialTick", boolean.class);
                partialTick = (Float) getPartialTick.invoke(partialTickOrTracker, false);
            } catch (Throwable t) {
                // Try alternative method names
                try {
                    Method getPartialTick = partialTickOrTracker.getClass().getMethod("getRealtimeDeltaTicks");
                    partialTick = (Float) getPartialTick.invoke(partialTickOrTracker);
                } catch (Throwable ignored) {
                    // 0 makes getPosition return the entity's previous-tick position, so the
                    // reticle lags by up to one tick instead of failing. A null argument also ends
                    // up here.
                    partialTick = 0.0f; // Fallback
                }
            }
        }

        // Call the actual rendering with extracted partialTick
        renderHUDInternal(graphics, partialTick);
    }

    /**
     * Internal rendering implementation
     */
    private static void renderHUDInternal(GuiGraphics graphics, float partialTick) {
        // With no target, neither the info box nor the reticle is drawn.
        Entity nearest = PokemonTargeting.getNearestPokemon();
        if (nearest == null) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // Get screen dimensions
        int screenHeight = mc.getWindow().getGuiScaledHeight();

        // Get target info
        String pokemonName = getTargetName(nearest);
        float distance = nearest.distanceTo(mc.player);
        int level = getTargetLevel(nearest);

        // Draw HUD box in bottom-left corner
        int boxX = 10;
        // Anchoring 50 above the bottom with a 40-high box leaves a 10-pixel margin, matching
        // boxX.
        int boxY = screenHeight - 50;
        int boxWidth = 110;
        int boxHeight = 40;

        // Background with transparency
        graphics.fill(boxX, boxY, boxX + boxWidth, boxY + boxHeight, 0xAA000000);

        // Border
        int borderColor = 0xFF44FF44;
        // The border is drawn 1 pixel inside the filled box, so it does not grow the box.
        graphics.fill(boxX, boxY, boxX + boxWidth, boxY + 1, borderColor); // Top
        graphics.fill(boxX, boxY + boxHeight - 1, boxX + boxWidth, boxY + boxHeight, borderColor); // Bottom
        graphics.fill(boxX, boxY, boxX + 1, boxY + boxHeight, borderColor); // Left
        graphics.fill(boxX + boxWidth - 1, boxY, boxX + boxWidth, boxY + boxHeight, borderColor); // Right

        // Text - Pokemon name and level
        String nameLevel = level > 0 ? pokemonName + " Lv." + level : pokemonName;
        // Text rows sit 12 pixels apart at +5, +17 and +29. The last 9-pixel-high line ends at 38,
        // inside the 40-pixel box.
        graphics.drawString(mc.font, nameLevel, boxX + 5, boxY + 5, 0xFFFFFFFF, false);

        // Distance
        String distStr = String.format("%.1fm away", distance);
        graphics.drawString(mc.font, distStr, boxX + 5, boxY + 17, 0xFF88FF88, false);

        // Instruction (aligned with Y button)
        graphics.drawString(mc.font, "[Y] Battle", boxX + 5, boxY + 29, 0xFFAAAA00, false);

        // Draw 2D screen-space reticle locked to Pokemon position
        renderScreenReticle(graphics, mc, nearest, partialTick);
    }

    /**
     * Render a 2D screen-space L-bracket reticle that locks onto the Pokemon
     */
    private static void renderScreenReticle(GuiGraphics graphics, Minecraft mc, Entity target, float partialTick) {
        // Calculate Pokemon's center in world space (middle of the model)
        Vec3 targetPos = target.getPosition(partialTick)
                .add(0, target.getBbHeight() * 0.5, 0);

        // Project to screen coordinates
        int[] screenPos = worldToScreen(mc, targetPos);
        if (screenPos == null) return; // Behind camera

        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();

        // Clamp to screen bounds with padding
        int padding = 30;
        int x = screenPos[0];
        int y = screenPos[1];
        boolean offScreen = false;

        // offScreen is also set for targets that are on screen but within 30 GUI pixels of an
        // edge. At width 640, x = 620 is clamped to 610 and turns orange. Targets behind the
        // camera were already dropped above and get no reticle.
        if (x < padding) {
            x = padding;
            offScreen = true;
        }
        if (x > screenWidth - padding) {
            x = screenWidth - padding;
            offScreen = true;
        }
        if (y < padding) {
            y = padding;
            offScreen = true;
        }
        if (y > screenHeight - padding) {
            y = screenHeight - padding;
            offScreen = true;
        }

        // Draw L-bracket reticle
        int bracketSize = 16;
        int bracketThickness = 2;
        int bracketLength = 7;

        // Orange when off-screen, green when visible
        int color = offScreen ? 0xFFFFAA00 : 0xFF44FF44;

        // Add slight pulsing effect to the reticle size (very subtle)
        float pulse = (float)(1.0 + 0.1 * Math.sin(System.currentTimeMillis() / 250.0));
        // pulse ranges from 0.9 to 1.1, so drawSize moves between 14 and 17. One cycle of
        // sin(t/250) takes about 1571 ms.
        int drawSize = (int)(bracketSize * pulse);

        // Static (non-rotating) reticle - always straight
        // Top-left bracket
        graphics.fill(x - drawSize, y - drawSize, x - drawSize + bracketLength, y - drawSize + bracketThickness, color);
        graphics.fill(x - drawSize, y - drawSize, x - drawSize + bracketThickness, y - drawSize + bracketLength, color);

        // Top-right bracket
        graphics.fill(x + drawSize - bracketLength, y - drawSize, x + drawSize, y - drawSize + bracketThickness, color);
        graphics.fill(x + drawSize - bracketThickness, y - drawSize, x + drawSize, y - drawSize + bracketLength, color);

        // Bottom-left bracket
        graphics.fill(x - drawSize, y + drawSize - bracketThickness, x - drawSize + bracketLength, y + drawSize, color);
        graphics.fill(x - drawSize, y + drawSize - bracketLength, x - drawSize + bracketThickness, y + drawSize, color);

        // Bottom-right bracket
        graphics.fill(x + drawSize - bracketLength, y + drawSize - bracketThickness, x + drawSize, y + drawSize, color);
        graphics.fill(x + drawSize - bracketThickness, y + drawSize - bracketLength, x + drawSize, y + drawSize, color);
    }

    /**
     * Convert 3D world position to 2D screen coordinates
     * Returns null if position is behind the camera
     */
    private static int[] worldToScreen(Minecraft mc, Vec3 worldPos) {
        Camera camera = mc.gameRenderer.getMainCamera();
        Vec3 cameraPos = camera.getPosition();

        // Offset from camera to the world position
        double dx = worldPos.x - cameraPos.x;
        double dy = worldPos.y - cameraPos.y;
        double dz = worldPos.z - cameraPos.z;

        // Get look and up direction vectors from camera
        Vector3f lookVec3f = camera.getLookVector();
        Vector3f upVec3f = camera.getUpVector();

        double lookX = lookVec3f.x;
        double lookY = lookVec3f.y;
        double lookZ = lookVec3f.z;
        double upX = upVec3f.x;
        double upY = upVec3f.y;
        double upZ = upVec3f.z;

        // Calculate right vector (cross product of look and up)
        double rightX = lookY * upZ - lookZ * upY;
        double rightY = lookZ * upX - lookX * upZ;
        double rightZ = lookX * upY - lookY * upX;
        double rightLen = Math.sqrt(rightX * rightX + rightY * rightY + rightZ * rightZ);
        // Skips normalising when the cross product is near zero, which avoids dividing by zero.
        if (rightLen > 0.001) {
            rightX /= rightLen;
            rightY /= rightLen;
            rightZ /= rightLen;
        }

        // Project world direction vector onto camera basis vectors
        double forward = dx * lookX + dy * lookY + dz * lookZ;
        double right = dx * rightX + dy * rightY + dz * rightZ;
        double up = dx * upX + dy * upY + dz * upZ;

        // Behind camera check
        if (forward <= 0.1) return null;

        // Get FOV and calculate perspective projection
        double fov = mc.options.fov().get(); // FOV in degrees
        double fovRad = Math.toRadians(fov / 2.0);
        double tanHalfFov = Math.tan(fovRad);

        // Get aspect ratio
        int winW = mc.getWindow().getWidth();
        int winH = mc.getWindow().getHeight();
        // Uses raw window pixels, not GUI-scaled size, so the aspect matches the rendered frame.
        double aspect = (double) winW / winH;

        // Normalize to [-1, 1] range
        double ndcX = (right / forward) / (tanHalfFov * aspect);
        // FOV is applied vertically and widened by aspect horizontally. A point with up/forward
        // equal to tanHalfFov lands at ndcY = 1, the top edge.
        double ndcY = (up / forward) / tanHalfFov;

        // Convert to screen coordinates
        // Note: Y is inverted because screen Y increases downward
        double screenX = (ndcX + 1.0) * 0.5 * winW;
        // ndcX 0 maps to winW/2. ndcY 1 maps to y 0, because screen Y grows downward.
        double screenY = (1.0 - ndcY) * 0.5 * winH;

        // Scale to GUI coordinates
        double guiScale = mc.getWindow().getGuiScale();
        // Window pixels are divided by the GUI scale to match GuiGraphics coordinates. For
        // example, 1920 px at scale 3 gives 640.
        int x = (int)(screenX / guiScale);
        int y = (int)(screenY / guiScale);

        return new int[]{x, y};
    }

    /**
     * Get Pokemon species name
     */
    private static String getTargetName(Entity target) {
        try {
            // Try to get species name via Cobblemon API
            Method getPokemonMethod = target.getClass().getMethod("getPokemon");
            Object pokemonData = getPokemonMethod.invoke(target);
            if (pokemonData != null) {
                Method getSpecies = pokemonData.getClass().getMethod("getSpecies");
                Object species = getSpecies.invoke(pokemonData);
                if (species != null) {
                    Method getName = species.getClass().getMethod("getName");
                    Object name = getName.invoke(species);
                    if (name != null) return name.toString();
                }
            }
        } catch (Throwable ignored) {}

        // Fallback to entity name
        return target.getName().getString();
    }

    /**
     * Get Pokemon level
     */
    private static int getTargetLevel(Entity target) {
        try {
            Method getPokemonMethod = target.getClass().getMethod("getPokemon");
            Object pokemonData = getPokemonMethod.invoke(target);
            // 0 means "unknown level", and renderHUDInternal then omits the "Lv." suffix.
            if (pokemonData == null) return 0;

            Method getLevel = pokemonData.getClass().getMethod("getLevel");
            Object level = getLevel.invoke(pokemonData);
            // A non-numeric result also counts as unknown.
            return level instanceof Number ? ((Number) level).intValue() : 0;
        } catch (Throwable e) {
            return 0;
        }
    }
}
