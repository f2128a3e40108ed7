/*
 * Builds a scrolling settings screen whose rows each tie a label to a getter and a setter over the
 * shared ControllerConfig instance, so changing a row writes that field and persists it through
 * the row's setter. init fills the inner OptionsList with toggle, stepped-number, gamepad-button
 * and keyboard-key rows, then adds Done and Bindings buttons below it. Each row builds its buttons
 * on its first render and moves them every frame as the list scrolls, so clicks and tooltips
 * follow the last drawn layout. Mouse events reach the list before the screen, and key presses
 * reach the capturing key row first.
 */
package com.example.client.controller;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Simple controller configuration screen using vanilla-style list.
 */
public class ControllerConfigScreen extends Screen {
    
    /**
     * Screen shown again by Done and onClose; ControllerKeybinds passes the current screen, which
     * is null in game, so closing then returns straight to the game.
     */
    private final Screen parent;
    /**
     * Fetched once in the constructor; every row's lambdas read and write this one instance, so a
     * row's label reflects the field it changes.
     */
    private final ControllerConfig config;
    
    private OptionsList optionsList;
    
    /**
     * Height of each row button; ITEM_HEIGHT is 5 pixels taller, leaving a gap between rows.
     */
    private static final int BUTTON_HEIGHT = 20;
    private static final int ITEM_HEIGHT = 25;
    /**
     * The list starts 32 pixels down, below the title at y 10 and the status line at y 22, and
     * ends 32 pixels above the bottom, where the footer buttons sit at height - 27.
     */
    private static final int HEADER_HEIGHT = 32;
    private static final int FOOTER_HEIGHT = 32;
    
    public ControllerConfigScreen(Screen parent) {
        super(Component.literal("Controller Settings"));
        this.parent = parent;
        this.config = ControllerConfig.get();
    }
    
    @Override
    protected void init() {
        super.init();
        
        // Built anew on every init, which runs on first show, on resize and on return from the
        // bindings screen, so each row rebuilds its buttons and rereads the config. With a height
        // of 240 the list spans y 32 to 208.
        this.optionsList = new OptionsList(this.minecraft, this.width, this.height, 
            HEADER_HEIGHT, this.height - FOOTER_HEIGHT, ITEM_HEIGHT);
        
        // Master toggle
        optionsList.addToggle("Controller Enabled", "Enable or disable controller support",
            () -> config.enabled,
            (val) -> { config.enabled = val; config.apply(); });
        
        // Navigation toggles
        optionsList.addToggle("PC Navigation", "Controller navigation in PC box screens",
            () -> config.enablePCNavigation,
            (val) -> { config.enablePCNavigation = val; config.save(); });
        
        // These navigation setters only save; the master toggle above and the turn-speed slider
        // call config.apply() instead.
        optionsList.addToggle("Summary Navigation", "Controller navigation in Summary/Party screens",
            () -> config.enableSummaryNavigation,
            (val) -> { config.enableSummaryNavigation = val; config.save(); });
        
        optionsList.addToggle("Pasture Navigation", "Controller navigation in Pasture screens",
            () -> config.enablePastureNavigation,
            (val) -> { config.enablePastureNavigation = val; config.save(); });
        
        // Pokemon targeting
        optionsList.addToggle("Pokemon Targeting", "Enable wild Pokemon targeting system",
            () -> config.enableTargeting,
            (val) -> { config.enableTargeting = val; config.save(); });
        
        optionsList.addToggle("Auto Third Person", "Auto switch to third person when mounting Pokemon",
            () -> config.autoThirdPersonOnMount,
            (val) -> { config.autoThirdPersonOnMount = val; config.save(); });
        
        // Flying controls
        optionsList.addSlider("Flying Turn Speed", "Camera turn speed while flying on Cobblemon",
            () -> config.flyingTurnSpeed,
            (val) -> { config.flyingTurnSpeed = val; config.apply(); },
            1.0f, 4.0f, 0.25f);
        
        // Steps of 0.5 from 0.5 to 5.0 give ten reachable values; the - and + buttons clamp at the
        // ends.
        optionsList.addSlider("Ground Mount Stamina", "Stamina multiplier for ground mount sprinting (1.0 = default)",
            () -> config.groundMountStaminaMultiplier,
            (val) -> { config.groundMountStaminaMultiplier = val; config.save(); },
            0.5f, 5.0f, 0.5f);
        
        optionsList.addSlider("Flying Mount Stamina", "Stamina multiplier for flying mount sprinting (1.0 = default)",
            () -> config.flyingMountStaminaMultiplier,
            (val) -> { config.flyingMountStaminaMultiplier = val; config.save(); },
            0.5f, 5.0f, 0.5f);
        
        // Reachable radii are 8, 12, 16, 20, 24, 28 and 32.
        optionsList.addSlider("Target Radius", "Block radius to search for wild Pokemon",
            () -> config.targetRadius,
            (val) -> { config.targetRadius = val; config.save(); },
            8.0f, 32.0f, 4.0f);
        
        // Gamepad binding setters also call BindingRegistry.updateFromConfig() after saving, and save
        // the bindings, whose file is loaded last at start. The keyboard binding setter below does not.
        optionsList.addButtonBinding("Battle Targeted Pokemon", "Button to battle the targeted wild Pokemon",
            () -> config.buttonBattleNearest,
            (val) -> { config.buttonBattleNearest = val; config.save(); BindingRegistry.updateFromConfig(); BindingConfig.save(); });
        
        optionsList.addButtonBinding("Toggle Auto-Targeting", "Button to toggle auto-targeting on/off",
            () -> config.buttonToggleTargeting,
            (val) -> { config.buttonToggleTargeting = val; config.save(); BindingRegistry.updateFromConfig(); BindingConfig.save(); });
        
        // Stores a GLFW key code; -1 means unbound and is shown as "-".
        optionsList.addKeyBinding("Battle Nearest (Keyboard)", "Keyboard key to battle the targeted wild Pokemon",
            () -> config.keyBattleNearest,
            (val) -> { config.keyBattleNearest = val; config.save(); });
        
        // addWidget makes the list receive input and focus but not draw itself; render() draws it
        // by hand before the title and tooltip.
        addWidget(optionsList);
        
        // Done button
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> {
            // Saves once more before leaving, the same as onClose.
            config.save();
            minecraft.setScreen(parent);
        }).bounds(this.width / 2 - 100, this.height - 27, 200, 20).build());
        
        // Bindings button, beside Done
        addRenderableWidget(Button.builder(Component.literal("Bindings..."), button -> {
            // This screen is passed as parent; returning to it reruns init, so rows are rebuilt
            // and their labels reread the config after bindings change.
            minecraft.setScreen(new ControllerBindingsScreen(this));
        }).bounds(this.width / 2 + 104, this.height - 27, 100, 20).build());
    }
    
    /**
     * Replaces the default background with one translucent dark fill over the whole screen.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xD0101010);
    }
    
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the renderable widgets, the two footer buttons; the list was added
        // only as a widget, so it is drawn next by hand.
        super.render(graphics, mouseX, mouseY, partialTick);
        
        optionsList.render(graphics, mouseX, mouseY, partialTick);
        
        // Title
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);
        
        // Status
        String status = ControllerManager.isControllerConnected() ? "\u00A7aController Connected" : "\u00A7cNo Controller Detected";
        // Rechecked every frame, so connecting or removing a controller shows on the next frame;
        // the section-sign colour code in the string overrides the grey passed here.
        graphics.drawCenteredString(this.font, status, this.width / 2, 22, 0xAAAAAA);
        
        // Tooltip
        optionsList.renderTooltip(graphics, this.font, mouseX, mouseY);
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The list gets first refusal on each mouse event; only when it declines does the screen's
        // default handling, which also reaches the footer buttons, run. The release, drag and
        // scroll handlers below keep the same order.
        if (optionsList.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
    
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (optionsList.mouseReleased(mouseX, mouseY, button)) {
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }
    
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (optionsList.mouseDragged(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }
    
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (optionsList.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
    
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While a key row is capturing, every key, Escape included, is consumed here, so Escape
        // cancels the capture instead of reaching the screen's default keyPressed, which would
        // close the screen.
        if (optionsList.handleKeyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
    
    @Override
    public void onClose() {
        // Runs when the screen closes through its default key handling; saves and returns to the
        // parent like Done.
        config.save();
        minecraft.setScreen(parent);
    }
    
    // === Functional Interfaces ===
    
    @FunctionalInterface
    interface BoolGetter { boolean get(); }
    /**
     * Getter and setter pairs tie each row to one config field: the getter feeds the label, and
     * the setter both writes the field and decides how it is persisted, as chosen in init.
     */
    @FunctionalInterface
    interface BoolSetter { void set(boolean val); }
    @FunctionalInterface
    interface FloatGetter { float get(); }
    @FunctionalInterface
    interface FloatSetter { void set(float val); }
    @FunctionalInterface
    interface IntGetter { int get(); }
    @FunctionalInterface
    interface IntSetter { void set(int val); }
    
    // === Custom Options List ===
    
    private class OptionsList extends ContainerObjectSelectionList<OptionsList.Entry> {
        
        /**
         * Rows in insertion order, kept beside the base list's own children so renderTooltip can
         * walk them.
         */
        private final List<Entry> entries = new ArrayList<>();
        /**
         * The key row now capturing input, or null; set and cleared only by KeyBindingEntry's
         * startBinding and stopBinding, and read by handleKeyPressed.
         */
        private KeyBindingEntry activeKeyBindingEntry = null;
        
        public OptionsList(Minecraft mc, int width, int height, int top, int bottom, int itemHeight) {
            // The base list takes a height and a top y, so the bottom bound is turned into a
            // height: bottom 208 and top 32 give a 176-pixel list starting at y 32.
            super(mc, width, bottom - top, top, itemHeight);
        }
        
        /**
         * Each add method appends the row to both entries and the base list; the row has no
         * buttons until the list first renders it.
         */
        public void addToggle(String name, String tooltip, BoolGetter getter, BoolSetter setter) {
            ToggleEntry entry = new ToggleEntry(name, tooltip, getter, setter);
            entries.add(entry);
            addEntry(entry);
        }
        
        public void addSlider(String name, String tooltip, FloatGetter getter, FloatSetter setter, float min, float max, float step) {
            SliderEntry entry = new SliderEntry(name, tooltip, getter, setter, min, max, step);
            entries.add(entry);
            addEntry(entry);
        }
        
        public void addButtonBinding(String name, String tooltip, IntGetter getter, IntSetter setter) {
            ButtonBindingEntry entry = new ButtonBindingEntry(name, tooltip, getter, setter);
            entries.add(entry);
            addEntry(entry);
        }
        
        public void addKeyBinding(String name, String tooltip, IntGetter getter, IntSetter setter) {
            KeyBindingEntry entry = new KeyBindingEntry(name, tooltip, getter, setter, this);
            entries.add(entry);
            addEntry(entry);
        }
        
        public void setActiveKeyBindingEntry(KeyBindingEntry entry) {
            this.activeKeyBindingEntry = entry;
        }
        
        /**
         * Returns false when nothing is capturing, leaving the key to the screen; otherwise
         * returns the capturing row's answer, which is true while it captures.
         */
        public boolean handleKeyPressed(int keyCode, int scanCode, int modifiers) {
            if (activeKeyBindingEntry != null) {
                return activeKeyBindingEntry.handleKeyInput(keyCode, scanCode, modifiers);
            }
            return false;
        }
        
        @Override
        public int getRowWidth() {
            // Rows are 310 pixels wide, or 40 less than the list if that is narrower: a 300-wide
            // list gives 260.
            return Math.min(310, width - 40);
        }
        
        @Override
        protected int getScrollbarPosition() {
            // Places the scrollbar 4 pixels right of the centred rows: with width 854 and rows of
            // 310, x = 427 + 155 + 4 = 586.
            return (width / 2) + (getRowWidth() / 2) + 4;
        }
        
        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Only the row under the pointer, inside the list, is offered the click, and it does its
            // own hit test. A row's bounds come from the last frame in which it was rendered, so a
            // row scrolled out of view or clipped by the header or footer would otherwise still take
            // clicks at its old place.
            Entry underPointer = rowUnderPointer(mouseX, mouseY);
            for (Entry entry : children()) {
                if (entry == underPointer && entry.mouseClicked(mouseX, mouseY, button)) {
                    return true;
                }
            }
            // No row took the click, so it falls to the base list's own handling.
            return super.mouseClicked(mouseX, mouseY, button);
        }
        
        /**
         * The row under the pointer, or null when the pointer is outside the list.
         */
        private Entry rowUnderPointer(double mouseX, double mouseY) {
            return isMouseOver(mouseX, mouseY) ? getEntryAtPosition(mouseX, mouseY) : null;
        }
        
        /**
         * Only the hovered row under the pointer, inside the list, shows a tooltip. Hover state
         * comes from the buttons' last render, so a row scrolled out of view may still read as
         * hovered.
         */
        public void renderTooltip(GuiGraphics graphics, Font font, int mouseX, int mouseY) {
            Entry underPointer = rowUnderPointer(mouseX, mouseY);
            // entries and children hold the same rows, so the match is by identity with the row
            // under the pointer, and the loop stops after the first tooltip drawn.
            for (Entry entry : entries) {
                if (entry == underPointer && entry.isHovered(mouseX, mouseY)) {
                    graphics.renderTooltip(font, Component.literal(entry.tooltip), mouseX, mouseY);
                    break;
                }
            }
        }
        
        /**
         * Base row: holds the label and tooltip text and the button that the default hover test
         * reads; subclasses create that button in render.
         */
        private abstract class Entry extends ContainerObjectSelectionList.Entry<Entry> {
            protected final String name;
            protected final String tooltip;
            /**
             * Null until the row's first render, and each use checks for that; SliderEntry points
             * it at its middle value button.
             */
            protected Button button;
            
            Entry(String name, String tooltip) {
                this.name = name;
                this.tooltip = tooltip;
            }
            
            /**
             * The coordinates are ignored; the answer is the button's hover flag from its last
             * render.
             */
            boolean isHovered(int mx, int my) {
                return button != null && button.isHovered();
            }
        }
        
        /**
         * Row with one full-width button that flips a boolean.
         */
        private class ToggleEntry extends Entry {
            
            private final BoolGetter getter;
            private final BoolSetter setter;
            /**
             * Empty until the first render builds the button, so before that the row offers no
             * children for focus or narration.
             */
            private final List<GuiEventListener> childrenList = new ArrayList<>();
            private final List<NarratableEntry> narratablesList = new ArrayList<>();
            
            ToggleEntry(String name, String tooltip, BoolGetter getter, BoolSetter setter) {
                super(name, tooltip);
                this.getter = getter;
                this.setter = setter;
            }
            
            private Component getText() {
                // Reads the getter on each call and adds a green ON or red OFF colour code.
                return Component.literal(name + ": " + (getter.get() ? "\u00A7aON" : "\u00A7cOFF"));
            }
            
            @Override
            public void render(GuiGraphics graphics, int index, int top, int left, int width, int height,
                    int mouseX, int mouseY, boolean hovering, float partialTick) {
                
                // Built on the first render, when the row's position is first known; later frames
                // only move and resize it to follow scrolling.
                if (button == null) {
                    button = Button.builder(getText(), btn -> {
                        // Flips the current value through the setter, then relabels; this row's
                        // label is refreshed only here, not on later renders.
                        setter.set(!getter.get());
                        btn.setMessage(getText());
                    }).bounds(left, top, width, BUTTON_HEIGHT).build();
                    childrenList.add(button);
                    narratablesList.add(button);
                } else {
                    button.setX(left);
                    button.setY(top);
                    button.setWidth(width);
                }
                
                button.render(graphics, mouseX, mouseY, partialTick);
            }
            
            @Override
            public List<? extends GuiEventListener> children() {
                return childrenList;
            }
            
            @Override
            public List<? extends NarratableEntry> narratables() {
                return narratablesList;
            }
            
            @Override
            public boolean mouseClicked(double mx, double my, int btn) {
                // Hit-tests against the button's last rendered bounds before forwarding the click.
                return button != null && button.isMouseOver(mx, my) && button.mouseClicked(mx, my, btn);
            }
        }
        
        /**
         * Row for a bounded number: a "-" button, a label button showing the value, and a "+"
         * button, each press moving by step and clamped to min and max.
         */
        private class SliderEntry extends Entry {
            
            private final FloatGetter getter;
            private final FloatSetter setter;
            private final float min, max, step;
            private Button minus, value, plus;
            private final List<GuiEventListener> childrenList = new ArrayList<>();
            private final List<NarratableEntry> narratablesList = new ArrayList<>();
            
            SliderEntry(String name, String tooltip, FloatGetter getter, FloatSetter setter, float min, float max, float step) {
                super(name, tooltip);
                this.getter = getter;
                this.setter = setter;
                this.min = min;
                this.max = max;
                this.step = step;
            }
            
            private Component getText() {
                return Component.literal(name + ": \u00A7e" + String.format("%.2f", getter.get()));
            }
            
            @Override
            public void render(GuiGraphics graphics, int index, int top, int left, int width, int height,
                    int mouseX, int mouseY, boolean hovering, float partialTick) {
                
                int btnW = 20;
                // Middle width is what is left after two 20-pixel buttons and two 2-pixel gaps: a
                // 310 row gives 266, placing "+" at left + 290 so it ends at the row's right edge.
                int valW = width - btnW * 2 - 4;
                
                if (minus == null) {
                    minus = Button.builder(Component.literal("-"), b -> {
                        // Clamped at min: with turn speed 1.0 and step 0.25, 0.75 is raised back
                        // to 1.0. Values are not snapped to the step grid, so a stored value off
                        // the grid stays off it.
                        setter.set(Math.max(min, getter.get() - step));
                        value.setMessage(getText());
                    }).bounds(left, top, btnW, BUTTON_HEIGHT).build();
                    
                    // Its action does nothing; it is stored in button so the base hover test and
                    // the tooltip use it.
                    value = Button.builder(getText(), b -> {}).bounds(left + btnW + 2, top, valW, BUTTON_HEIGHT).build();
                    button = value;
                    
                    plus = Button.builder(Component.literal("+"), b -> {
                        // Clamped at max: 3.75 + 0.25 gives 4.0, and a further press keeps 4.0.
                        setter.set(Math.min(max, getter.get() + step));
                        value.setMessage(getText());
                    }).bounds(left + btnW + valW + 4, top, btnW, BUTTON_HEIGHT).build();
                    
                    childrenList.add(minus);
                    childrenList.add(value);
                    childrenList.add(plus);
                    narratablesList.add(minus);
                    narratablesList.add(value);
                    narratablesList.add(plus);
                } else {
                    minus.setX(left);
                    minus.setY(top);
                    
                    value.setX(left + btnW + 2);
                    value.setY(top);
                    value.setWidth(valW);
                    // Relabelled every frame, so the shown value follows the config even when it
                    // changes elsewhere.
                    value.setMessage(getText());
                    
                    plus.setX(left + btnW + valW + 4);
                    plus.setY(top);
                }
                
                minus.render(graphics, mouseX, mouseY, partialTick);
                value.render(graphics, mouseX, mouseY, partialTick);
                plus.render(graphics, mouseX, mouseY, partialTick);
            }
            
            @Override
            boolean isHovered(int mx, int my) {
                // Any of the three buttons hovered counts, so the tooltip shows across the whole
                // row.
                return (minus != null && minus.isHovered()) || (value != null && value.isHovered()) || (plus != null && plus.isHovered());
            }
            
            @Override
            public List<? extends GuiEventListener> children() {
                return childrenList;
            }
            
            @Override
            public List<? extends NarratableEntry> narratables() {
                return narratablesList;
            }
            
            @Override
            public boolean mouseClicked(double mx, double my, int btn) {
                // Only the button under the pointer gets the click; outside all three the row
                // declines it.
                if (minus != null && minus.isMouseOver(mx, my)) return minus.mouseClicked(mx, my, btn);
                if (value != null && value.isMouseOver(mx, my)) return value.mouseClicked(mx, my, btn);
                if (plus != null && plus.isMouseOver(mx, my)) return plus.mouseClicked(mx, my, btn);
                return false;
            }
        }
        
        /**
         * Row that captures a gamepad button index by polling the controller while it renders.
         */
        private class ButtonBindingEntry extends Entry {
            
            private final IntGetter getter;
            private final IntSetter setter;
            /**
             * isBinding is set by a click; bindingTimeout counts the rendered frames left before
             * capture gives up.
             */
            private boolean isBinding = false;
            private int bindingTimeout = 0;
            private final List<GuiEventListener> childrenList = new ArrayList<>();
            private final List<NarratableEntry> narratablesList = new ArrayList<>();
            
            /**
             * Names for indices 0 to 14; the capture loop in render polls exactly these 15
             * indices.
             */
            private static final String[] BUTTON_NAMES = {
                "A", "B", "X", "Y", "LB", "RB", "Back", "Start",
                "Guide", "L3", "R3", "D-Up", "D-Right", "D-Down", "D-Left"
            };
            
            ButtonBindingEntry(String name, String tooltip, IntGetter getter, IntSetter setter) {
                super(name, tooltip);
                this.getter = getter;
                this.setter = setter;
            }
            
            private Component getText() {
                if (isBinding) {
                    return Component.literal(name + ": \u00A7e> Press Button <");
                }
                return Component.literal(name + ": \u00A7b" + getButtonName(getter.get()));
            }
            
            private String getButtonName(int button) {
                // Negative means unbound, shown as "-"; indices past the table show as "Button n";
                // index 4 gives "LB".
                if (button < 0) return "-";
                if (button >= BUTTON_NAMES.length) return "Button " + button;
                return BUTTON_NAMES[button];
            }
            
            @Override
            public void render(GuiGraphics graphics, int index, int top, int left, int width, int height,
                    int mouseX, int mouseY, boolean hovering, float partialTick) {
                
                if (button == null) {
                    button = Button.builder(getText(), btn -> {
                        isBinding = true;
                        // Allows 100 rendered frames; the countdown runs only when render is
                        // called for this row, so a row scrolled out of view keeps waiting.
                        bindingTimeout = 100;
                        btn.setMessage(getText());
                    }).bounds(left, top, width, BUTTON_HEIGHT).build();
                    childrenList.add(button);
                    narratablesList.add(button);
                } else {
                    button.setX(left);
                    button.setY(top);
                    button.setWidth(width);
                    // Relabelled every frame, so the prompt and the captured button show without
                    // another click.
                    button.setMessage(getText());
                }
                
                if (isBinding) {
                    // Each frame the countdown ends capture with no change when it reaches 0;
                    // otherwise the lowest-numbered button just pressed is stored. With no
                    // controller connected, capture simply runs out.
                    bindingTimeout--;
                    if (bindingTimeout <= 0) {
                        isBinding = false;
                    } else if (ControllerManager.isControllerConnected()) {
                        for (int i = 0; i < 15; i++) {
                            if (ControllerManager.isButtonJustPressed(i)) {
                                // The setter passed in init writes, saves and refreshes the
                                // bindings; the new label appears on the next frame.
                                setter.set(i);
                                isBinding = false;
                                break;
                            }
                        }
                    }
                }
                
                button.render(graphics, mouseX, mouseY, partialTick);
            }
            
            @Override
            public List<? extends GuiEventListener> children() {
                return childrenList;
            }
            
            @Override
            public List<? extends NarratableEntry> narratables() {
                return narratablesList;
            }
            
            @Override
            public boolean mouseClicked(double mx, double my, int btn) {
                if (button != null && button.isMouseOver(mx, my)) {
                    // Right-click (button 1) clears the binding to -1 and saves at once; other
                    // mouse buttons go to the Button, whose action starts capture.
                    if (btn == 1) {
                        setter.set(-1);
                        config.save();
                        button.setMessage(getText());
                        return true;
                    }
                    return button.mouseClicked(mx, my, btn);
                }
                return false;
            }
        }
        
        /**
         * Row that captures a keyboard key through the screen's keyPressed instead of by polling.
         */
        private class KeyBindingEntry extends Entry {
            
            private final IntGetter getter;
            private final IntSetter setter;
            /**
             * Needed so this row can register itself as the list's capture target.
             */
            private final OptionsList parentList;
            private boolean isBinding = false;
            private int bindingTimeout = 0;
            private final List<GuiEventListener> childrenList = new ArrayList<>();
            private final List<NarratableEntry> narratablesList = new ArrayList<>();
            
            KeyBindingEntry(String name, String tooltip, IntGetter getter, IntSetter setter, OptionsList parentList) {
                super(name, tooltip);
                this.getter = getter;
                this.setter = setter;
                this.parentList = parentList;
            }
            
            private Component getText() {
                if (isBinding) {
                    return Component.literal(name + ": \u00A7e> Press Key <");
                }
                return Component.literal(name + ": \u00A7d" + getKeyName(getter.get()));
            }
            
            private String getKeyName(int keyCode) {
                if (keyCode == -1) return "-";
                // GLFW gives a layout name only for printable keys, uppercased here; for others it
                // returns null, and the switch names common keys or falls back to "Key n".
                String glfwName = GLFW.glfwGetKeyName(keyCode, 0);
                if (glfwName != null) return glfwName.toUpperCase();
                switch (keyCode) {
                    case GLFW.GLFW_KEY_SPACE: return "Space";
                    case GLFW.GLFW_KEY_ENTER: return "Enter";
                    case GLFW.GLFW_KEY_ESCAPE: return "Escape";
                    case GLFW.GLFW_KEY_TAB: return "Tab";
                    case GLFW.GLFW_KEY_BACKSPACE: return "Backspace";
                    case GLFW.GLFW_KEY_LEFT_SHIFT: return "L-Shift";
                    case GLFW.GLFW_KEY_RIGHT_SHIFT: return "R-Shift";
                    case GLFW.GLFW_KEY_LEFT_CONTROL: return "L-Ctrl";
                    case GLFW.GLFW_KEY_RIGHT_CONTROL: return "R-Ctrl";
                    case GLFW.GLFW_KEY_LEFT_ALT: return "L-Alt";
                    case GLFW.GLFW_KEY_RIGHT_ALT: return "R-Alt";
                    default: return "Key " + keyCode;
                }
            }
            
            private void startBinding() {
                isBinding = true;
                bindingTimeout = 100;
                // Registering routes the screen's key presses to handleKeyInput.
                parentList.setActiveKeyBindingEntry(this);
            }
            
            private void stopBinding() {
                isBinding = false;
                // Clearing it lets keys reach the screen again, so Escape closes the screen once
                // capture has ended.
                parentList.setActiveKeyBindingEntry(null);
            }
            
            public boolean handleKeyInput(int keyCode, int scanCode, int modifiers) {
                if (isBinding) {
                    // Escape cancels and keeps the old key; any other key, modifiers included, is
                    // stored. Both end capture and consume the key.
                    if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                        stopBinding();
                    } else {
                        setter.set(keyCode);
                        stopBinding();
                    }
                    return true;
                }
                // Not capturing, so the key is left for the screen.
                return false;
            }
            
            @Override
            public void render(GuiGraphics graphics, int index, int top, int left, int width, int height,
                    int mouseX, int mouseY, boolean hovering, float partialTick) {
                
                if (button == null) {
                    button = Button.builder(getText(), btn -> {
                        startBinding();
                        btn.setMessage(getText());
                    }).bounds(left, top, width, BUTTON_HEIGHT).build();
                    childrenList.add(button);
                    narratablesList.add(button);
                } else {
                    button.setX(left);
                    button.setY(top);
                    button.setWidth(width);
                    button.setMessage(getText());
                }
                
                if (isBinding) {
                    // Same per-rendered-frame countdown as the button row; reaching 0 also clears
                    // the list's capture target.
                    bindingTimeout--;
                    if (bindingTimeout <= 0) stopBinding();
                }
                
                button.render(graphics, mouseX, mouseY, partialTick);
            }
            
            public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
                return handleKeyInput(keyCode, scanCode, modifiers);
            }
            
            @Override
            public List<? extends GuiEventListener> children() {
                return childrenList;
            }
            
            @Override
            public List<? extends NarratableEntry> narratables() {
                return narratablesList;
            }
            
            @Override
            public boolean mouseClicked(double mx, double my, int btn) {
                if (button != null && button.isMouseOver(mx, my)) {
                    // Right-click clears to -1, saves and ends any capture in progress; other
                    // mouse buttons go to the Button, which starts capture.
                    if (btn == 1) {
                        setter.set(-1);
                        config.save();
                        stopBinding();
                        button.setMessage(getText());
                        return true;
                    }
                    return button.mouseClicked(mx, my, btn);
                }
                return false;
            }
        }
    }
}
