package com.example.client.controller;

import com.example.ControllerSupportMod;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Reflection-based compatibility layer for Cobblemon Party Extras mod.
 * 
 * Uses reflection to avoid compile-time dependency on Party Extras classes.
 * All methods are NO-OP if Party Extras is not present.
 * 
 * FEATURES:
 * - Category tracking (skip separators in move list)
 * - Styled move tooltips with type-colored border
 */
public class PartyExtrasCompat {
    
    // Track if Party Extras is available (cached after first check)
    private static boolean initialized = false;
    /**
     * Valid only once initialized is true; isPresent triggers init lazily.
     */
    private static boolean partyExtrasPresent = false;
    
    // Cached reflection references for MoveSwapCategoryTracker
    private static Class<?> categoryTrackerClass;
    private static Method isActiveMethod;
    private static Method isSeparatorMethod;
    private static Method getSeparatorIndicesMethod;
    
    // Cached reflection references for tooltip system
    private static Class<?> moveTooltipBuilderClass;
    private static Method buildTooltipMethod;
    private static Class<?> tooltipRendererClass;
    private static Method renderStyledTooltipMethod;
    
    /**
     * Initialize and check if Party Extras is present.
     */
    public static void init() {
        if (initialized) return;
        // Set before the lookups, so a failed detection is never retried and stays disabled for
        // the session.
        initialized = true;
        
        try {
            // A missing class means Party Extras is absent and is logged at debug. Any other
            // reflection failure, such as a changed signature, is logged as a warning.
            categoryTrackerClass = Class.forName("party.extras.cobblemon.client.MoveSwapCategoryTracker");
            isActiveMethod = categoryTrackerClass.getMethod("isActive");
            isSeparatorMethod = categoryTrackerClass.getMethod("isSeparator", int.class);
            
            // Cache tooltip classes
            moveTooltipBuilderClass = Class.forName("party.extras.cobblemon.client.tooltip.MoveTooltipBuilder");
            tooltipRendererClass = Class.forName("party.extras.cobblemon.client.tooltip.TooltipRenderer");
            
            // Cache tooltip methods
            // Signature: buildTooltip(MoveTemplate, int, int, Pokemon)
            Class<?> moveTemplateClass = Class.forName("com.cobblemon.mod.common.api.moves.MoveTemplate");
            Class<?> pokemonClass = Class.forName("com.cobblemon.mod.common.pokemon.Pokemon");
            buildTooltipMethod = moveTooltipBuilderClass.getMethod("buildTooltip", 
                moveTemplateClass, int.class, int.class, pokemonClass);
            
            // Cache renderer method
            renderStyledTooltipMethod = tooltipRendererClass.getMethod("renderStyledTooltip", 
                GuiGraphics.class, Font.class, List.class, int.class, int.class, int.class);
            
            // Set only after every lookup succeeded, so a true result guarantees the cached Method
            // fields are non-null.
            partyExtrasPresent = true;
            ControllerSupportMod.LOGGER.debug("[PartyExtrasCompat] Party Extras detected - compatibility enabled");
            
        } catch (ClassNotFoundException e) {
            partyExtrasPresent = false;
            ControllerSupportMod.LOGGER.debug("[PartyExtrasCompat] Party Extras not found - compatibility disabled");
        } catch (Exception e) {
            partyExtrasPresent = false;
            ControllerSupportMod.LOGGER.warn("[PartyExtrasCompat] Error initializing compatibility: {}", e.getMessage());
        }
    }
    
    /**
     * Check if Party Extras mod is present.
     */
    public static boolean isPresent() {
        if (!initialized) init();
        return partyExtrasPresent;
    }
    
    // ═══════════════════════════════════════════════════════════════════════════
    // STATIC METHODS
    // ═══════════════════════════════════════════════════════════════════════════
    
    /**
     * Check if category tracking is active.
     * NO-OP if Party Extras not present.
     * 
     * @return true if tracking active, false otherwise
     */
    public static boolean isCategoryTrackingActive() {
        if (!isPresent()) return false;
        
        try {
            // These are static methods, hence the null receiver. A null or non-Boolean result
            // throws and is reported as false.
            return (Boolean) isActiveMethod.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Check if a move slot index is a category separator.
     * NO-OP if Party Extras not present or tracking not active.
     * 
     * @param index Move slot index
     * @return true if this slot is a separator, false otherwise
     */
    public static boolean isSeparator(int index) {
        if (!isPresent() || !isCategoryTrackingActive()) return false;
        
        try {
            return (Boolean) isSeparatorMethod.invoke(null, index);
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Find the next valid (non-separator) index moving down.
     * Without Party Extras or active tracking, returns currentIndex + 1 capped at maxIndex.
     * 
     * @param currentIndex Current selected index
     * @param maxIndex Maximum index
     * @return Next valid index, or currentIndex when none follows up to maxIndex
     */
    public static int findNextValidIndex(int currentIndex, int maxIndex) {
        if (!isPresent() || !isCategoryTrackingActive()) {
            return Math.min(currentIndex + 1, maxIndex);
        }
        
        int nextIndex = currentIndex + 1;
        // Skips consecutive separators; with separators at 2 and 3, moving down from 1 gives 4. If
        // only separators remain, the selection stays where it is.
        while (nextIndex <= maxIndex && isSeparator(nextIndex)) {
            nextIndex++;
        }
        return nextIndex > maxIndex ? currentIndex : nextIndex;
    }
    
    /**
     * Find the previous valid (non-separator) index moving up.
     * Without Party Extras or active tracking, returns currentIndex - 1 floored at 0.
     * 
     * @param currentIndex Current selected index
     * @return Previous valid index, or currentIndex when none comes before it
     */
    public static int findPrevValidIndex(int currentIndex) {
        if (!isPresent() || !isCategoryTrackingActive()) {
            return Math.max(currentIndex - 1, 0);
        }
        
        int prevIndex = currentIndex - 1;
        // Likewise the selection stays where it is when only separators come before it.
        while (prevIndex >= 0 && isSeparator(prevIndex)) {
            prevIndex--;
        }
        return prevIndex < 0 ? currentIndex : prevIndex;
    }
    
    // ═══════════════════════════════════════════════════════════════════════════
    // TOOLTIP RENDERING
    // ═══════════════════════════════════════════════════════════════════════════
    
    /**
     * Build tooltip lines for a move using MoveTooltipBuilder.
     * NO-OP if Party Extras not present - returns empty list.
     * 
     * @param moveTemplate MoveTemplate object
     * @param pokemon Pokemon object
     * @return List of Component lines for the tooltip
     */
    @SuppressWarnings("unchecked")
    public static List<Component> buildMoveTooltip(Object moveTemplate, Object pokemon) {
        if (!isPresent() || moveTemplate == null) {
            // The empty list is immutable, so callers must not add to it.
            return Collections.emptyList();
        }
        
        try {
            // Both int arguments of buildTooltip are passed as 0.
            Object result = buildTooltipMethod.invoke(null, moveTemplate, 0, 0, pokemon);
            return (List<Component>) result;
        } catch (Exception e) {
            ControllerSupportMod.LOGGER.debug("[PartyExtrasCompat] Error building tooltip: {}", e.getMessage());
            return Collections.emptyList();
        }
    }
    
    /**
     * Render a styled tooltip with a type-colored border.
     * NO-OP if Party Extras not present.
     * 
     * @param graphics GuiGraphics for rendering
     * @param lines Tooltip lines (from buildMoveTooltip)
     * @param x X position
     * @param y Y position  
     * @param borderColor Type color for border (ARGB)
     */
    public static void renderMoveTooltip(GuiGraphics graphics, List<Component> lines, 
                                         int x, int y, int borderColor) {
        if (!isPresent() || lines.isEmpty()) return;
        
        try {
            Font font = Minecraft.getInstance().font;
            // Static invocation, with the client font supplied here, not by the caller.
            renderStyledTooltipMethod.invoke(null, graphics, font, lines, x, y, borderColor);
        } catch (Exception e) {
            // Fallback to simple tooltip if styled fails
            try {
                // The vanilla fallback has no type-coloured border. If it also fails, nothing is
                // drawn.
                graphics.renderTooltip(Minecraft.getInstance().font, lines, Optional.empty(), x, y);
            } catch (Exception ignored) {}
        }
    }
}
