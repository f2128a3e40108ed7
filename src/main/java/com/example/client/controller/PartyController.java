/*
 * Each client tick, this checks whether a party or summary screen is open, judging by its class
 * name. It resets the static selection state when such a screen opens, then turns left-stick
 * directions and the confirm, back and bumper buttons into selection changes or simulated left
 * clicks. Click positions are fixed pixel offsets from a 331x161 panel centred in the scaled
 * window. The screen's tab index, side-screen index, party list and move widgets are read through
 * reflection and mixin accessors, and a failed lookup falls back to a default. handleInput writes
 * the shared static fields and the render hook reads them, so the highlight always shows the last
 * computed selection.
 */
package com.example.client.controller;

import com.cobblemon.mod.common.api.moves.Move;
import com.example.ControllerSupportMod;
import com.example.mixin.client.MoveSlotWidgetAccessor;
import com.example.mixin.client.MovesWidgetAccessor;
import com.example.mixin.client.SummaryAccessor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Translates controller input into interaction with the Cobblemon party and summary screens.
 *
 * ControllerManager → reads controller state
 * PartyController → translates input to widget interaction (simulated clicks)
 * Cobblemon GUI → visual rendering, tooltips, summary panel
 */
public class PartyController {

    // ═══════════════════════════════════════════════════════════════
    // CONSTANTS
    // ═══════════════════════════════════════════════════════════════
    
    // Summary GUI dimensions
    private static final int SUMMARY_WIDTH = 331;
    /**
     * The panel is assumed centred, so baseX = (scaledW - 331) / 2 and baseY = (scaledH - 161) /
     * 2; with a 480x270 scaled window that is (74, 54), and every hit box below is offset from
     * that corner.
     */
    private static final int SUMMARY_HEIGHT = 161;
    
    // Party slots (right side of summary)
    private static final int SLOT_WIDTH = 46;
    private static final int SLOT_HEIGHT = 27;
    /**
     * RB stops at index 3, and clickTab indexes a four-entry offset array with the tab, so raising
     * this without adding offsets there would throw.
     */
    private static final int MAX_TABS = 4;  // INFO, MOVES, STATS, MARKS
    
    // Move widget dimensions
    private static final int MOVE_WIDTH = 108;
    /**
     * Move rows are stacked with a 3 px gap, so row i starts at baseY + 18 + 25 * i.
     */
    private static final int MOVE_HEIGHT = 22;
    /**
     * Move mode can select up to index 3 even when the Pokémon knows fewer moves; the tooltip
     * lookup then finds no widget and draws nothing.
     */
    private static final int MAX_MOVES = 4;

    // Tab indices
    private static final int TAB_INFO = 0;
    private static final int TAB_MOVES = 1;
    private static final int TAB_STATS = 2;
    private static final int TAB_MARKS = 3;

    // ═══════════════════════════════════════════════════════════════
    // GUI STATE
    // ═══════════════════════════════════════════════════════════════
    
    private static boolean navigationEnabled = false;
    /**
     * Detects when a screen opens. It is cleared on every tick with no party screen, so reopening
     * runs the reset again.
     */
    private static boolean wasScreenOpen = false;

    /**
     * Slots form two columns: even indices on the left, odd on the right, and row = index / 2
     * (slot 3 is row 1, right).
     */
    private static int selectedSlot = 0;  // Highlighted party slot
    /**
     * Recomputed only when a screen opens, from the count of non-null party entries.
     */
    private static int maxSlots = 6;      // Total slots available in current GUI
    private static int currentTab = TAB_INFO;
    
    // Move selection state (MOVES tab)
    private static boolean inMoveMode = false;   // Selecting a move
    /**
     * Only read while inMoveMode is set; entering move mode resets it to 0.
     */
    private static int selectedMove = 0;         // 0-3 move slots

    // Side screen indices
    private static final int SIDE_PARTY = 0;
    private static final int SIDE_MOVE_SWAP = 1;
    /**
     * Compared against getSideScreenIndex; the move-swap value suspends all controller input and
     * the highlight.
     */
    private static final int SIDE_EVOLVE = 2;

    // Focus state: 0 = party slots (2D), 1 = swap button, 2 = back button
    private static final int FOCUS_PARTY = 0;
    private static final int FOCUS_SWAP = 1;
    private static final int FOCUS_BACK = 2;
    /**
     * Decides whether the highlight sits on the back button or a party slot, and whether confirm
     * clicks the back button or a slot; it is reset to FOCUS_PARTY each time a party screen opens.
     */
    private static int focusState = FOCUS_PARTY;        // Current focus area

    // Stick/joystick input state tracking
    private static boolean upPressed = false;
    private static boolean downPressed = false;
    private static boolean leftPressed = false;
    private static boolean rightPressed = false;
    private static boolean confirmPressed = false;
    /**
     * These hold the previous tick's state, so an action fires only on a false-to-true transition
     * and holding a button or stick does not repeat it.
     */
    private static boolean backPressed = false;

    // LB/RB tab switching
    private static boolean lbPressed = false;
    private static boolean rbPressed = false;

    // Input cooldown to prevent spam
    private static int inputCooldown = 0;
    private static final int COOLDOWN_TICKS = 10;

    // ═══════════════════════════════════════════════════════════════
    // INITIALIZATION
    // ═══════════════════════════════════════════════════════════════
    
    /**
     * Initialize the party controller.
     */
    public static void init() {
        ControllerSupportMod.LOGGER.debug("[PartyController] Initialized");
    }

    // ═══════════════════════════════════════════════════════════════
    // TICK HANDLING
    // ═══════════════════════════════════════════════════════════════
    
    public static void onClientTick(Minecraft mc) {
        // Runs before the config check, so it advances every tick even with summary navigation
        // switched off.
        SummaryControllerState.tick();

        if (!ControllerConfig.isSummaryNavigationEnabled()) {
            // wasScreenOpen is left unchanged here, so switching navigation back on while the same
            // screen stays open keeps the old selection instead of resetting it.
            navigationEnabled = false;
            return;
        }
        
        // Check if party screen is active
        Screen currentScreen = mc.screen;
        
        if (isPartyScreen(currentScreen)) {
            if (!wasScreenOpen) {
                // Screen just opened - initialize
                selectedSlot = 0;
                currentTab = TAB_INFO;
                focusState = FOCUS_PARTY;
                inMoveMode = false;
                wasScreenOpen = true;
                // The party is counted once per opening, so party changes while the screen stays
                // open do not change the slot bounds.
                updateMaxSlots(currentScreen);

                // Teleport cursor to safe zone (bottom center)
                if (isSummaryScreen(currentScreen)) {
                    int screenW = mc.getWindow().getGuiScaledWidth();
                    int screenH = mc.getWindow().getGuiScaledHeight();
                    // Only the vertical base is needed, because the cursor target is centred
                    // horizontally.
                    int baseY = (screenH - SUMMARY_HEIGHT) / 2;

                    int safeX = screenW / 2;
                    // The target is 20 scaled px below the panel; with a scaled height of 270,
                    // baseY is 54, so safeY = 54 + 161 + 20 = 235.
                    int safeY = baseY + SUMMARY_HEIGHT + 20;
                    double scale = mc.getWindow().getGuiScale();
                    // GLFW takes window coordinates, so scaled GUI positions are multiplied by the
                    // GUI scale (235 becomes 470 at scale 2). This moves the real pointer outside
                    // the panel.
                    GLFW.glfwSetCursorPos(mc.getWindow().getWindow(),
                        safeX * scale, safeY * scale);
                }
            }
            
            navigationEnabled = true;
            handleInput(currentScreen);

        } else {
            navigationEnabled = false;
            wasScreenOpen = false;
            // Called on every tick while no party screen is shown, not only on the tick a screen
            // closes.
            SummaryControllerState.stopBlockingClicks();
        }
    }

    // ═══════════════════════════════════════════════════════════════
    // RENDERING
    // ═══════════════════════════════════════════════════════════════

    /**
     * Render after screen (static overlays)
     */
    public static void onScreenRender(Screen screen, GuiGraphics graphics,
                                       int mouseX, int mouseY, float partialTick) {
        // Summary screens are drawn here without checking navigationEnabled;
        // renderSummaryHighlight checks the config flag itself.
        if (screen != null && isSummaryScreen(screen)) {
            renderSummaryHighlight(graphics);
            return;
        }

        // Other party screens reach these checks but get no overlay drawn.
        if (!navigationEnabled) return;
        if (!isPartyScreen(screen)) return;
    }

    // ═══════════════════════════════════════════════════════════════
    // SCREEN DETECTION
    // ═══════════════════════════════════════════════════════════════

    private static boolean isPartyScreen(Screen screen) {
        if (screen == null) return false;
        
        String className = screen.getClass().getName();
        // These matches are case-sensitive substrings of the fully-qualified name, while the
        // summary check below ignores case.
        return className.contains("PartyGUI") || 
               className.contains("PartyOverlay") ||
               className.contains("PartyScreen") ||
               isSummaryScreen(screen);
    }
    
    /**
     * Check if this is a summary screen specifically (has right-side slots)
     */
    private static boolean isSummaryScreen(Screen screen) {
        if (screen == null) return false;
        String name = screen.getClass().getName().toLowerCase();
        // Any class whose lowercased name contains both "summary" and "battle" is excluded.
        return name.contains("summary") && !name.contains("battle");
    }
    
    /**
     * Try to determine max slots for current screen
     */
    private static void updateMaxSlots(Screen screen) {
        try {
            Field partyField = findField(screen.getClass(), "party");
            if (partyField != null) {
                // findField has already set the field accessible, searching superclasses as well.
                Object party = partyField.get(screen);
                if (party instanceof List) {
                    int count = 0;
                    for (Object p : (List<?>) party) {
                        if (p != null) count++;
                    }
                    // Count non-null Pokemon
                    maxSlots = Math.max(1, count);
                    return;
                }
            }
        } catch (Throwable e) {
            // Ignore
        }
        // Reached when the field is missing, holds something other than a List, or any lookup
        // throws.
        maxSlots = 6; // Default
    }

    // ═══════════════════════════════════════════════════════════════
    // INPUT HANDLING
    // ═══════════════════════════════════════════════════════════════
    
    private static void handleInput(Screen screen) {
        // Handle cooldown
        if (inputCooldown > 0) {
            // During cooldown, inputs are still recorded as previous state, so a button held
            // across the cooldown does not fire when it ends.
            inputCooldown--;
            upPressed = isStickDirection(0, -1);
            downPressed = isStickDirection(0, 1);
            leftPressed = isStickDirection(-1, 0);
            rightPressed = isStickDirection(1, 0);
            confirmPressed = ControllerManager.isButtonPressed(ControllerConfig.getButtonConfirm());
            backPressed = ControllerManager.isButtonPressed(ControllerConfig.getButtonBack());
            lbPressed = ControllerManager.isButtonPressed(ControllerManager.Button.LEFT_BUMPER);
            rbPressed = ControllerManager.isButtonPressed(ControllerManager.Button.RIGHT_BUMPER);
            return;
        }

        // Get current input state
        boolean up = isStickDirection(0, -1);
        boolean down = isStickDirection(0, 1);
        boolean left = isStickDirection(-1, 0);
        boolean right = isStickDirection(1, 0);
        boolean confirm = ControllerManager.isButtonPressed(ControllerConfig.getButtonConfirm());
        boolean back = ControllerManager.isButtonPressed(ControllerConfig.getButtonBack());
        boolean lb = ControllerManager.isButtonPressed(ControllerManager.Button.LEFT_BUMPER);
        boolean rb = ControllerManager.isButtonPressed(ControllerManager.Button.RIGHT_BUMPER);
        
        // Check if in summary screen
        if (isSummaryScreen(screen)) {
            // Sync with actual GUI state
            int actualTab = getActualTab(screen);
            // A result of -1 means the field could not be read, and the locally tracked tab is
            // kept.
            if (actualTab >= 0) currentTab = actualTab;

            boolean moveSwapOpen = getSideScreenIndex(screen) == SIDE_MOVE_SWAP;
            // While the move-swap side screen is open, inputs are only recorded, so nothing fires
            // from presses made during it.
            if (moveSwapOpen) {
                upPressed = up;
                downPressed = down;
                leftPressed = left;
                rightPressed = right;
                confirmPressed = confirm;
                backPressed = back;
                lbPressed = lb;
                rbPressed = rb;
                return;
            }
            
            // LB/RB tab switching
            if (lb && !lbPressed && currentTab > TAB_INFO) {
                currentTab--;
                inMoveMode = false;
                // The tab changes by clicking its button, so the screen's own handler does the
                // switch; the next tick reads mainScreenIndex back.
                clickTab(screen, currentTab);
            }
            if (rb && !rbPressed && currentTab < MAX_TABS - 1) {
                currentTab++;
                inMoveMode = false;
                clickTab(screen, currentTab);
            }
            
            // Handle move selection mode (MOVES tab sub-selection with stick)
            if (inMoveMode) {
                // In move mode, up and down step within 0..3, back or right leaves, and left and
                // confirm are ignored.
                if (up && !upPressed && selectedMove > 0) {
                    selectedMove--;
                }
                if (down && !downPressed && selectedMove < MAX_MOVES - 1) {
                    selectedMove++;
                }
                if ((back && !backPressed) || (right && !rightPressed)) {
                    inMoveMode = false;
                }
                
                upPressed = up;
                downPressed = down;
                leftPressed = left;
                rightPressed = right;
                confirmPressed = confirm;
                backPressed = back;
                lbPressed = lb;
                rbPressed = rb;
                // Returns early so the party-slot navigation below does not also act on the same
                // stick input.
                return;
            }
            
            // On the back button, only up and confirm do anything; down, left and right are
            // ignored.
            if (focusState == FOCUS_BACK) {
                if (up && !upPressed) {
                    // Up from the back button returns to the bottom-left filled party slot (slot 4
                    // for a full party).
                    focusState = FOCUS_PARTY;
                    // This picks the left column of the last filled row: maxSlots 5 gives 4 / 2 *
                    // 2 = 4, maxSlots 4 gives 3 / 2 * 2 = 2, and maxSlots 1 gives 0.
                    selectedSlot = (maxSlots - 1) / 2 * 2;
                }
                if (confirm && !confirmPressed) {
                    clickBackButton(screen);
                }
                
            } else {
                // Up moves one row, that is two indices; it is blocked on the top row (slots 0 and
                // 1).
                if (up && !upPressed && selectedSlot >= 2) {
                    selectedSlot -= 2;
                }
                if (down && !downPressed) {
                    // Down from the bottom filled row (slot 4 or 5 for a full party) moves focus
                    // to the back button instead of stepping onto an empty slot.
                    if (selectedSlot + 2 >= maxSlots) {
                        // With maxSlots 5, down from slot 3 reaches the back button (3 + 2 >= 5),
                        // while down from slot 2 lands on slot 4.
                        focusState = FOCUS_BACK;
                    } else {
                        selectedSlot += 2;
                    }
                }
                if (left && !leftPressed) {
                    if (selectedSlot % 2 == 1) {
                        // Left in the right column moves to its left neighbour; in the left column
                        // it opens move selection, but only on the MOVES tab.
                        selectedSlot--;
                    } else if (currentTab == TAB_MOVES) {
                        inMoveMode = true;
                        selectedMove = 0;
                    }
                }
                // Right needs a filled neighbour: with maxSlots 5, slot 4 stays put because 5 is
                // not below 5.
                if (right && !rightPressed && selectedSlot % 2 == 0 && selectedSlot + 1 < maxSlots) {
                    selectedSlot++;
                }

                if (confirm && !confirmPressed) {
                    // Selection in the screen itself happens only through this simulated click;
                    // moving the highlight alone does not change the shown Pokémon.
                    clickSummarySlot(screen, selectedSlot);
                }
            }
            
            // This path and the others each store the current inputs before returning, which keeps
            // edge detection consistent.
            upPressed = up;
            downPressed = down;
            leftPressed = left;
            rightPressed = right;
            confirmPressed = confirm;
            backPressed = back;
            lbPressed = lb;
            rbPressed = rb;
            return;
        }
        
        // Default behavior for other party screens
        if (back && !backPressed) {
            // The close is queued on the client's task executor rather than run inside the tick
            // handler.
            Minecraft.getInstance().tell(screen::onClose);
        }
        
        upPressed = up;
        downPressed = down;
        leftPressed = left;
        rightPressed = right;
        confirmPressed = confirm;
        backPressed = back;
        lbPressed = lb;
        rbPressed = rb;
    }
    
    /**
     * Get actual tab from summary GUI (mainScreenIndex field)
     */
    private static int getActualTab(Screen screen) {
        try {
            Field mainScreenIndexField = findField(screen.getClass(), "mainScreenIndex");
            if (mainScreenIndexField != null) {
                Object value = mainScreenIndexField.get(screen);
                if (value instanceof Integer) {
                    // Returns the raw index, which is expected to be 0..3 like the TAB_ constants.
                    return (Integer) value;
                }
            }
        } catch (Throwable t) {
            // Ignore
        }
        // -1 tells handleInput to keep its own tab.
        return -1;
    }

    private static int getSideScreenIndex(Screen screen) {
        try {
            Method getter = null;
            for (Method m : screen.getClass().getMethods()) {
                // Only public methods are searched here, including inherited ones.
                if (m.getName().equals("getSideScreenIndex") && m.getParameterCount() == 0) {
                    getter = m;
                    break;
                }
            }
            if (getter != null) {
                Object value = getter.invoke(screen);
                if (value instanceof Integer) {
                    return (Integer) value;
                }
            }

            // If a field with this exact name exists but is not an Integer, the method returns -1
            // without trying the name scan below.
            Field sideScreenIndexField = findField(screen.getClass(), "sideScreenIndex");
            if (sideScreenIndexField != null) {
                Object value = sideScreenIndexField.get(screen);
                if (value instanceof Integer) {
                    return (Integer) value;
                }
            } else {
                // The scan covers only fields declared on the screen's own class, and returns the
                // first Integer-valued field whose name matches.
                for (Field f : screen.getClass().getDeclaredFields()) {
                    if (f.getName().contains("sideScreen") || f.getName().contains("side_screen")) {
                        f.setAccessible(true);
                        Object value = f.get(screen);
                        if (value instanceof Integer) {
                            ControllerSupportMod.LOGGER.debug("[PartyController] Found sideScreenIndex via field scan: {} = {}", f.getName(), value);
                            return (Integer) value;
                        }
                    }
                }
                return -1;
            }
        } catch (Throwable t) {
            // This runs from both the tick and the render paths, so repeated failures log once per
            // call.
            ControllerSupportMod.LOGGER.error("[PartyController] Error getting sideScreenIndex: {}", t.getMessage());
        }
        return -1;
    }

    // ═══════════════════════════════════════════════════════════════
    // RENDERING
    // ═══════════════════════════════════════════════════════════════

    private static void renderSummaryHighlight(GuiGraphics graphics) {
        // The highlight is skipped when navigation is disabled, even if a summary screen is open.
        if (!ControllerConfig.isSummaryNavigationEnabled()) return;

        Minecraft mc = Minecraft.getInstance();
        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();

        int baseX = (screenW - SUMMARY_WIDTH) / 2;
        int baseY = (screenH - SUMMARY_HEIGHT) / 2;

        Screen screen = mc.screen;
        // This mirrors the input suspension in handleInput, so no highlight is drawn while the
        // move-swap side screen has control.
        if (screen != null && isSummaryScreen(screen) && getSideScreenIndex(screen) == SIDE_MOVE_SWAP) {
            return;
        }
        
        graphics.pose().pushPose();
        // Raising z by 2000 draws the fill in front of the screen's own widgets and item models.
        graphics.pose().translate(0, 0, 2000);
        
        int color = 0xFFFFAA00; // Orange for all highlights
        
        if (inMoveMode && currentTab == TAB_MOVES) {
            // For selectedMove 1 the box starts at base + (90, 18 + 25) = base + (90, 43) and is
            // 108x22.
            int moveSlotX = baseX + 77 + 13;
            int moveSlotY = baseY + 12 + 6 + (MOVE_HEIGHT + 3) * selectedMove;
            drawHighlightFill(graphics, moveSlotX, moveSlotY, MOVE_WIDTH, MOVE_HEIGHT, color);
            
            Screen currentScreen = mc.screen;
            if (PartyExtrasCompat.isPresent() && currentScreen != null && isSummaryScreen(currentScreen)) {
                // The tooltip sits 10 px right of the highlighted move and only appears with Party
                // Extras present.
                renderMainMoveTooltip(graphics, currentScreen, selectedMove, moveSlotX + MOVE_WIDTH + 10, moveSlotY);
            }
            
        } else if (focusState == FOCUS_BACK) {
            int backX = baseX + 302;
            // This box is 20x14 from base + (302, 145); clickBackButton clicks its centre.
            int backY = baseY + 145;
            
            drawHighlightFill(graphics, backX, backY, 20, 14, color);
            
        } else {
            int partyX = baseX + 216;
            int partyY = baseY + 24;
            
            int slotX = partyX + 6;
            // Slot 0 sits at base + (222, 31).
            int slotY = partyY + 7;
            
            if (selectedSlot > 0) {
                boolean isEven = (selectedSlot % 2 == 0);
                int row = (selectedSlot - (isEven ? 0 : 1)) / 2;
                slotX += isEven ? 0 : 51;
                // The right column is 51 px right and 8 px lower, and rows are 32 px apart: slot 3
                // (row 1, odd) lands at base + (273, 71), and slot 4 at base + (222, 95).
                slotY += 32 * row + (isEven ? 0 : 8);
            }
            
            // This uses the same geometry as clickSummarySlot, so both must change together to
            // keep the highlight on the clicked slot.
            drawHighlightFill(graphics, slotX, slotY, SLOT_WIDTH, SLOT_HEIGHT, color);
        }
        
        // No path between pushPose and here returns, so the pose stack stays balanced.
        graphics.pose().popPose();
    }
    
    private static void drawHighlightFill(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        // Alpha 0x40 is 64 of 255, about a quarter opacity, so the slot beneath stays visible.
        int fillColor = 0x40FFFFFF;
        graphics.fill(x, y, x + width, y + height, fillColor);
    }
    
    private static void renderMainMoveTooltip(GuiGraphics graphics, Screen screen, int moveIndex, int tooltipX, int tooltipY) {
        if (!PartyExtrasCompat.isPresent()) return;
        
        try {
            SummaryAccessor summary = (SummaryAccessor) screen;
            Object mainScreen = summary.getMainScreen();
            // The class-name check keeps the cast below to moves widgets; any other main screen
            // draws nothing.
            if (mainScreen == null || !mainScreen.getClass().getName().contains("MovesWidget")) return;
            
            MovesWidgetAccessor movesWidget = (MovesWidgetAccessor) mainScreen;
            List<?> moves = movesWidget.getMoves();
            // A Pokémon with fewer moves than the selected index gets no tooltip.
            if (moves == null || moveIndex >= moves.size()) return;
            
            Object moveSlot = moves.get(moveIndex);
            if (moveSlot == null) return;
            
            MoveSlotWidgetAccessor slotAccessor = (MoveSlotWidgetAccessor) moveSlot;
            Move move = slotAccessor.getMove();
            if (move == null) return;
            
            Object moveTemplate = move.getTemplate();
            if (moveTemplate == null) return;
            
            Object pokemon = summary.getSelectedPokemon();
            // Returns an empty list when Party Extras is absent or its builder throws, and the
            // isEmpty check then skips drawing.
            List<Component> tooltip =
                PartyExtrasCompat.buildMoveTooltip(moveTemplate, pokemon);
            
            if (!tooltip.isEmpty()) {
                // The border takes the move's type hue, or opaque white if that lookup fails.
                int borderColor = getMoveTypeColor(moveTemplate);
                PartyExtrasCompat.renderMoveTooltip(graphics, tooltip, tooltipX, tooltipY, borderColor);
            }
            
        } catch (Exception e) {
            // Silently fail
        }
    }

    private static Object getSideScreen(Screen screen) {
        try {
            Field sideScreenField = findField(screen.getClass(), "sideScreen");
            // Searches superclasses too, and returns null if the field is absent or unreadable.
            if (sideScreenField == null) return null;
            return sideScreenField.get(screen);
        } catch (Exception e) {
            return null;
        }
    }

    private static List<?> getEntriesFromScrollList(Object scrollList) {
        try {
            Class<?> clazz = scrollList.getClass();
            while (clazz != null) {
                for (Field field : clazz.getDeclaredFields()) {
                    // The hierarchy is walked from the concrete class upward, and the first
                    // non-empty List whose first element's class name contains MoveSlot or Entry
                    // is returned.
                    if (List.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        Object value = field.get(scrollList);
                        if (value instanceof List<?> list && !list.isEmpty()) {
                            // A null first element throws here, and the catch below turns the
                            // whole lookup into null.
                            String entryClassName = list.get(0).getClass().getName();
                            if (entryClassName.contains("MoveSlot") || entryClassName.contains("Entry")) {
                                return list;
                            }
                        }
                    }
                }
                clazz = clazz.getSuperclass();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Object getMoveTemplateFromSlot(Object slot) {
        try {
            // getDeclaredField checks only the slot's own class, not its superclasses.
            Field moveField = slot.getClass().getDeclaredField("move");
            moveField.setAccessible(true);
            return moveField.get(slot);
        } catch (Exception e) {
            return null;
        }
    }

    private static int getMoveTypeColor(Object moveTemplate) {
        try {
            Method getElementalType = moveTemplate.getClass().getMethod("getElementalType");
            Object type = getElementalType.invoke(moveTemplate);
            Method getHue = type.getClass().getMethod("getHue");
            // OR-ing in 0xFF000000 forces full opacity: a hue of 0x123456 becomes 0xFF123456.
            return ((Integer) getHue.invoke(type)) | 0xFF000000;
        } catch (Exception e) {
            // Any missing method, null type or non-Integer hue falls back to opaque white.
            return 0xFFFFFFFF;
        }
    }

    /**
     * Click on a party slot in the summary screen.
     */
    private static void clickSummarySlot(Screen screen, int index) {
        Minecraft mc = Minecraft.getInstance();
        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        
        int baseX = (screenW - SUMMARY_WIDTH) / 2;
        int baseY = (screenH - SUMMARY_HEIGHT) / 2;
        
        int partyX = baseX + 216;
        int partyY = baseY + 24;
        
        int slotX = partyX + 6;
        int slotY = partyY + 7;
        
        // This uses the same slot geometry as renderSummaryHighlight.
        if (index > 0) {
            boolean isEven = (index % 2 == 0);
            int row = (index - (isEven ? 0 : 1)) / 2;
            slotX += isEven ? 0 : 51;
            slotY += 32 * row + (isEven ? 0 : 8);
        }
        
        // Click at center-ish of the slot
        int clickX = slotX + 23;
        // Offsets of 23 and 13 land at the middle of the 46x27 slot: slot 0 is clicked at base +
        // (245, 44).
        int clickY = slotY + 13;
        
        try {
            // Button 0 is the left button, and the coordinates are in scaled GUI units, as
            // mouseClicked expects.
            screen.mouseClicked(clickX, clickY, 0);
        } catch (Throwable t) {
            // Ignore click errors
        }
    }
    
    /**
     * Click a tab (0-3).
     */
    private static void clickTab(Screen screen, int tabIndex) {
        Minecraft mc = Minecraft.getInstance();
        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        
        int baseX = (screenW - SUMMARY_WIDTH) / 2;
        int baseY = (screenH - SUMMARY_HEIGHT) / 2;
        
        // Tab button x offsets
        int[] tabXOffsets = {78, 109, 140, 171};
        // Tabs are 31 px apart, so tab 2 is clicked at base + (153, 5). An index above 3 would
        // throw here, outside the try block.
        int clickX = baseX + tabXOffsets[tabIndex] + 13;  // Center of button
        int clickY = baseY - 1 + 6;  // Center of button
        
        try {
            screen.mouseClicked(clickX, clickY, 0);
        } catch (Throwable t) {
            // Ignore
        }
    }
    
    /**
     * Swap button is not supported via controller; only logs.
     */
    private static void clickSwapButton(Screen screen) {
        ControllerSupportMod.LOGGER.debug("[PartyController] Swap button not available via controller - use mouse");
    }
    
    /**
     * Click the back button.
     */
    private static void clickBackButton(Screen screen) {
        Minecraft mc = Minecraft.getInstance();
        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        
        int baseX = (screenW - SUMMARY_WIDTH) / 2;
        int baseY = (screenH - SUMMARY_HEIGHT) / 2;
        
        // Center of the back button
        int clickX = baseX + 302 + 10;
        // Clicks base + (312, 152), the centre of the 20x14 box drawn by renderSummaryHighlight.
        int clickY = baseY + 145 + 7; 
        
        try {
            screen.mouseClicked(clickX, clickY, 0);
        } catch (Throwable t) {
            // Ignore
        }
    }

    // ═══════════════════════════════════════════════════════════════
    // HELPER METHODS
    // ═══════════════════════════════════════════════════════════════
    
    private static Method findMethod(Class<?> clazz, String name) {
        Class<?> c = clazz;
        while (c != null) {
            for (Method m : c.getDeclaredMethods()) {
                // Any name containing the text matches, which includes an exact match. The class
                // is searched before its superclasses, and within a class the result follows
                // getDeclaredMethods order, which has no defined order.
                if (m.getName().equals(name) || m.getName().contains(name)) {
                    m.setAccessible(true);
                    return m;
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }
    
    private static boolean isStickDirection(int xDir, int yDir) {
        float stickX = ControllerManager.getLeftStickX();
        float stickY = ControllerManager.getLeftStickY();
        
        // The threshold is half deflection, and negative Y counts as up. A diagonal such as (0.7,
        // -0.7) reports both up and right on the same tick.
        if (xDir < 0 && stickX < -0.5f) return true;
        if (xDir > 0 && stickX > 0.5f) return true;
        if (yDir < 0 && stickY < -0.5f) return true;
        if (yDir > 0 && stickY > 0.5f) return true;
        
        return false;
    }

    private static Field findField(Class<?> clazz, String name) {
        Class<?> c = clazz;
        while (c != null) {
            try {
                // Only an exact name is matched. Exceptions other than NoSuchFieldException pass
                // to the caller's catch block.
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        return null;
    }

    public static int getSelectedSlot() {
        // Keeps its value after the screen closes until the next opening resets it to 0.
        return selectedSlot;
    }
}
