/*
 * Lists every non-empty binding category as a scrolling list, with a header row followed by one
 * row per binding; each binding row has a button that starts capture and an X that unbinds it.
 * Capture state is static: startEditing records the target and the start time, tick polls
 * controller buttons 0-14 and then both triggers and stores the first hit, render ends capture
 * after five seconds, and Escape cancels it. Each change is written through BindingConfig.save.
 * Done saves and returns to the parent screen, and Reset All restores every binding's defaults and
 * rebuilds the rows.
 */
package com.example.client.controller;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class ControllerBindingsScreen extends Screen {

    private final Screen parent;
    private BindingsList bindingsList;
    /**
     * Static so that the static startEditing and isEditing, called from row button callbacks,
     * share this state. Null means no capture is running.
     */
    private static ButtonBinding editingBinding = null;
    private static long editStartTime = 0;

    public ControllerBindingsScreen(Screen parent) {
        super(Component.literal("Controller Bindings"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // The list starts at y 32 below the title and is 64 pixels shorter than the screen. This
        // leaves room for the capture prompt at height - 48 and the two buttons at height - 28.
        // Each row is 25 pixels tall.
        this.bindingsList = new BindingsList(this.minecraft, this.width, this.height - 64, 32, 25);
        this.addRenderableWidget(this.bindingsList);

        this.addRenderableWidget(Button.builder(Component.literal("Done"), button -> {
            BindingConfig.save();
            this.minecraft.setScreen(this.parent);
        }).bounds(this.width / 2 - 155, this.height - 28, 150, 20).build());

        // Restores all registered bindings to copies of their defaults, saves once, then recreates
        // the rows.
        this.addRenderableWidget(Button.builder(Component.literal("Reset All"), button -> {
            for (ButtonBinding binding : BindingRegistry.getAllBindings()) {
                binding.resetToDefault();
            }
            BindingConfig.save();
            rebuildList();
        }).bounds(this.width / 2 + 5, this.height - 28, 150, 20).build());
    }

    private void rebuildList() {
        // populateEntries only appends rows, so the old rows must be cleared first or every row
        // would appear twice.
        this.bindingsList.children().clear();
        this.bindingsList.populateEntries();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);

        graphics.drawCenteredString(this.font, this.title, this.width / 2, 12, 0xFFFFFF);

        if (editingBinding != null) {
            graphics.drawCenteredString(this.font, "Press a controller button...",
                    this.width / 2, this.height - 48, 0xFFFF00);

            // The timeout is checked while drawing, so capture ends even when no input arrives;
            // the prompt disappears on the first frame after 5000 ms have passed since
            // startEditing.
            if (System.currentTimeMillis() - editStartTime > 5000) {
                editingBinding = null;
            }
        }
    }

    @Override
    public void tick() {
        super.tick();

        // Nothing is polled without a connected controller, so capture can then end only by
        // timeout or Escape.
        if (editingBinding != null && ControllerManager.isControllerConnected()) {
            // Check for regular button presses (0-14)
            for (int i = 0; i < 15; i++) {
                // Buttons are scanned from 0 upward and the first just-pressed one wins; if A (0)
                // and B (1) land on the same tick, 0 is stored. The return skips the trigger
                // checks for that tick.
                if (ControllerManager.isButtonJustPressed(i)) {
                    editingBinding.setButtons(new int[]{i});
                    BindingConfig.save();
                    editingBinding = null;
                    rebuildList();
                    return;
                }
            }

            // Check for trigger presses (axes 4 and 5) by their current value
            if (ControllerManager.getLeftTrigger() > 0.5f) {
                // Triggers are read as axis values rather than button presses, using the same
                // over-0.5 threshold that ButtonBinding.isPressed applies to positive axes. The
                // left trigger is tested first, so holding both triggers binds LT.
                editingBinding.setButtons(new int[]{BindingRegistry.axisAsButton(GLFW.GLFW_GAMEPAD_AXIS_LEFT_TRIGGER, true)});
                BindingConfig.save();
                editingBinding = null;
                rebuildList();
            } else if (ControllerManager.getRightTrigger() > 0.5f) {
                editingBinding.setButtons(new int[]{BindingRegistry.axisAsButton(GLFW.GLFW_GAMEPAD_AXIS_RIGHT_TRIGGER, true)});
                BindingConfig.save();
                editingBinding = null;
                rebuildList();
            }
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While editing, Escape only cancels the edit and is consumed, so the screen stays open.
        if (editingBinding != null && keyCode == GLFW.GLFW_KEY_ESCAPE) {
            editingBinding = null;
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Calling this again for another binding moves capture to that binding and restarts the
     * five-second timer.
     */
    public static void startEditing(ButtonBinding binding) {
        editingBinding = binding;
        editStartTime = System.currentTimeMillis();
    }

    public static boolean isEditing(ButtonBinding binding) {
        return binding == editingBinding;
    }

    // Names for the regular buttons 0-14
    private static final String[] BUTTON_NAMES = {
            "A Button", "B Button", "X Button", "Y Button",
            "LB", "RB", "Back/Select", "Start",
            "Guide", "L3", "R3", "D-Pad Up",
            "D-Pad Right", "D-Pad Down", "D-Pad Left"
    };

    /**
     * Null, empty, or a first entry of -1 reads as unbound, and any other codes are joined with "
     * + "; for example, {0, 105} gives "A Button + RT". Only the first entry is tested for -1, so
     * a -1 later in the array shows as "[Unknown]".
     */
    public static String getButtonDisplayName(int[] buttons) {
        if (buttons == null || buttons.length == 0 || buttons[0] == -1) {
            return "[Not Set]";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buttons.length; i++) {
            if (i > 0) {
                sb.append(" + ");
            }
            sb.append(getSingleButtonName(buttons[i]));
        }
        return sb.toString();
    }

    /**
     * The 200+ range must be tested before 100+ so that negative-direction codes are not read as
     * positive; for example, 201 gives axis 1, negative, which is "Left Stick Up". Negative codes
     * fall through to "[Unknown]".
     */
    private static String getSingleButtonName(int button) {
        // Handle axis-based buttons (100+)
        if (button >= 200) {
            int axis = button - 200;
            return getAxisName(axis, false);
        } else if (button >= 100) {
            int axis = button - 100;
            return getAxisName(axis, true);
        } else if (button >= 0 && button < BUTTON_NAMES.length) {
            return BUTTON_NAMES[button];
        } else {
            return "[Unknown]";
        }
    }

    /**
     * The triggers, 4 and 5, get the same name in either direction. An axis index outside 0-5 is
     * shown by its number.
     */
    private static String getAxisName(int axis, boolean positive) {
        return switch (axis) {
            case 0 -> positive ? "Left Stick Right" : "Left Stick Left";
            case 1 -> positive ? "Left Stick Down" : "Left Stick Up";
            case 2 -> positive ? "Right Stick Right" : "Right Stick Left";
            case 3 -> positive ? "Right Stick Down" : "Right Stick Up";
            case 4 -> "LT";
            case 5 -> "RT";
            default -> "[Axis " + axis + "]";
        };
    }

    /**
     * An inner class, so that rows and the list can reach the screen's minecraft field and static
     * helpers.
     */
    class BindingsList extends ContainerObjectSelectionList<BindingEntry> {

        public BindingsList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
            super(minecraft, width, height, y, itemHeight);
            populateEntries();
        }

        /**
         * Categories with no bindings get no header. Header rows carry a null binding and the
         * isHeader flag.
         */
        void populateEntries() {
            for (ButtonCategory category : BindingRegistry.getCategories()) {
                if (category.getBindings().isEmpty()) continue;

                // Category header
                String categoryName = getCategoryDisplayName(category.getKey());
                this.addEntry(new BindingEntry(categoryName, null, true));

                // Bindings in category
                for (ButtonBinding binding : category.getBindings()) {
                    String bindingName = getBindingDisplayName(binding.getKey());
                    this.addEntry(new BindingEntry(bindingName, binding, false));
                }
            }
        }

        /**
         * A key without a case is shown as-is between dashes.
         */
        private String getCategoryDisplayName(String key) {
            return switch (key) {
                case "movement" -> "--- Movement ---";
                case "gameplay" -> "--- Gameplay ---";
                case "inventory" -> "--- Inventory ---";
                case "cobblemon" -> "--- Cobblemon Actions ---";
                case "battle" -> "--- Battle Controls ---";
                case "pc" -> "--- PC Controls ---";
                case "party" -> "--- Party Controls ---";
                default -> "--- " + key + " ---";
            };
        }

        /**
         * Several keys share a label such as "Navigate Up", and the category header above a row
         * tells them apart. A key without a case is shown raw.
         */
        private String getBindingDisplayName(String key) {
            return switch (key) {
                // Gameplay
                case "close_screen" -> "Close Screen (B)";

                // Cobblemon
                case "party_menu" -> "Party Menu";
                case "battle_target" -> "Battle Target";
                case "confirm_select" -> "Confirm / Select";

                // Battle
                case "battle_move_up" -> "Navigate Up";
                case "battle_move_down" -> "Navigate Down";
                case "battle_move_left" -> "Navigate Left";
                case "battle_move_right" -> "Navigate Right";
                case "battle_select" -> "Select Move";
                case "battle_back" -> "Back";
                case "battle_switch" -> "Switch Pokemon";
                case "battle_run" -> "Run";

                // PC
                case "pc_navigate_up" -> "Navigate Up";
                case "pc_navigate_down" -> "Navigate Down";
                case "pc_navigate_left" -> "Navigate Left";
                case "pc_navigate_right" -> "Navigate Right";
                case "pc_select" -> "Select";
                case "pc_back" -> "Close";
                case "pc_release" -> "Release Pokemon";
                case "pc_box_left" -> "Previous Box";
                case "pc_box_right" -> "Next Box";

                // Party
                case "party_up" -> "Navigate Up";
                case "party_down" -> "Navigate Down";
                case "party_select" -> "Select";
                case "party_back" -> "Close";
                case "party_swap" -> "Swap";

                // Controller movement
                case "jump" -> "Jump";
                case "sneak" -> "Sneak";
                case "sprint" -> "Sprint";
                case "attack" -> "Attack / Mine";
                case "use" -> "Use / Interact";
                case "inventory" -> "Inventory";
                case "pause_menu" -> "Pause Menu";
                case "hotbar_left" -> "Hotbar Left";
                case "hotbar_right" -> "Hotbar Right";
                case "drop_item" -> "Drop Item";

                default -> key;
            };
        }

        /**
         * Rows are 40 pixels narrower than the list, and the scrollbar sits 10 pixels in from the
         * right edge.
         */
        public int getRowWidth() {
            return this.width - 40;
        }

        protected int getScrollbarPosition() {
            return this.width - 10;
        }

        public void updateWidgetNarration(NarrationElementOutput output) {}
    }

    class BindingEntry extends ContainerObjectSelectionList.Entry<BindingEntry> {

        private final String label;
        private final ButtonBinding binding;
        private final boolean isHeader;
        private Button bindButton;
        private Button clearButton;

        public BindingEntry(String label, ButtonBinding binding, boolean isHeader) {
            this.label = label;
            this.binding = binding;
            this.isHeader = isHeader;

            // Header rows never get buttons, so render, mouseClicked and children all check for
            // that before using them.
            if (!isHeader && binding != null) {
                this.bindButton = Button.builder(
                        Component.literal(getButtonDisplayName(binding.getButtons())),
                        btn -> startEditing(binding)
                ).bounds(0, 0, 120, 20).build();

                // Storing {-1} marks the binding as unbound: getButtonDisplayName shows "[Not
                // Set]" and ButtonBinding.isPressed returns false. The label is refreshed right
                // away.
                this.clearButton = Button.builder(
                        Component.literal("X"),
                        btn -> {
                            binding.setButtons(new int[]{-1});
                            BindingConfig.save();
                            bindButton.setMessage(Component.literal(getButtonDisplayName(binding.getButtons())));
                        }
                ).bounds(0, 0, 20, 20).build();
            }
        }

        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height,
                           int mouseX, int mouseY, boolean hovered, float delta) {
            if (isHeader) {
                graphics.drawCenteredString(minecraft.font, label, left + width / 2, top + 6, 0xFFFF00);
            } else if (binding != null) {
                graphics.drawString(minecraft.font, label, left + 5, top + 6, 0xFFFFFF);

                if (bindButton != null) {
                    // The label is recomputed on every frame, so captures finished in tick and
                    // timeouts in render show without a rebuild.
                    if (isEditing(binding)) {
                        bindButton.setMessage(Component.literal("> Press Button <"));
                    } else {
                        bindButton.setMessage(Component.literal(getButtonDisplayName(binding.getButtons())));
                    }

                    // The bind button (120 wide) starts 150 pixels from the row's right edge, and
                    // the 20-wide X starts 25 from it, leaving a 5-pixel gap between them.
                    bindButton.setX(left + width - 150);
                    bindButton.setY(top);
                    bindButton.render(graphics, mouseX, mouseY, delta);

                    clearButton.setX(left + width - 25);
                    clearButton.setY(top);
                    clearButton.render(graphics, mouseX, mouseY, delta);
                }
            }
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // The bind button is tested first. A right click on it unbinds just as the X does,
            // while any other mouse button runs its press action and starts capture.
            if (bindButton != null && bindButton.isMouseOver(mouseX, mouseY)) {
                if (button == 1) {
                    // Right click = clear/unbind
                    binding.setButtons(new int[]{-1});
                    BindingConfig.save();
                    bindButton.setMessage(Component.literal(getButtonDisplayName(binding.getButtons())));
                    return true;
                }
                bindButton.onClick(mouseX, mouseY);
                return true;
            }
            if (clearButton != null && clearButton.isMouseOver(mouseX, mouseY)) {
                clearButton.onClick(mouseX, mouseY);
                return true;
            }
            return false;
        }

        /**
         * Header rows expose no children or narratables, so they take no focus and give no
         * narration.
         */
        public List<? extends GuiEventListener> children() {
            return (isHeader || binding == null) ? List.of() : List.of(bindButton, clearButton);
        }

        public List<? extends NarratableEntry> narratables() {
            return (isHeader || binding == null) ? List.of() : List.of(bindButton, clearButton);
        }
    }
}
