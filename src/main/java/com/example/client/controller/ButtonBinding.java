package com.example.client.controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a button binding with associated actions and context restrictions.
 * Supports combo bindings (multi-button combinations).
 */
public class ButtonBinding {

    /**
     * Button codes: values below 100 are controller buttons, 100 + axis is that axis pushed
     * positive, 200 + axis is that axis pushed negative. {-1} means unbound. Every entry must be
     * held for the binding to count as pressed.
     */
    private int[] buttons;
    private final int[] defaultButtons;
    private final String key;
    private final String translationKey;
    private final List<PressAction> actions = new ArrayList<>();
    private BiPredicate<Minecraft, ButtonBinding> filter;
    private boolean hasCooldown;
    private int cooldownTicks = 5;
    private int currentCooldown = 0;

    // For tracking press state for combo detection
    private boolean wasPressed = false;

    public ButtonBinding(String key, int[] defaultButtons,
                         List<PressAction> actions,
                         BiPredicate<Minecraft, ButtonBinding> filter,
                         boolean hasCooldown, int cooldownTicks) {
        this.key = key;
        this.translationKey = "controller.cobblemon." + key;
        this.defaultButtons = defaultButtons;
        // This is a copy, so editing the array held in buttons never changes defaultButtons, which
        // isDefault and resetToDefault compare and copy from.
        this.buttons = Arrays.copyOf(defaultButtons, defaultButtons.length);
        this.actions.addAll(actions);
        this.filter = filter;
        this.hasCooldown = hasCooldown;
        this.cooldownTicks = cooldownTicks;
    }

    /**
     * Returns the live array, so writing into it rebinds this binding without going through
     * setButtons.
     */
    public int[] getButtons() {
        return buttons;
    }

    public void setButtons(int[] buttons) {
        this.buttons = buttons;
    }

    public int[] getDefaultButtons() {
        return defaultButtons;
    }

    public boolean isDefault() {
        return Arrays.equals(buttons, defaultButtons);
    }

    public String getKey() {
        return key;
    }

    public String getTranslationKey() {
        return translationKey;
    }

    /**
     * For example, {4, 105} gives "4+105" and an unbound binding gives "-1".
     */
    public String getButtonCode() {
        return Arrays.stream(buttons)
                .mapToObj(String::valueOf)
                .collect(Collectors.joining("+"));
    }

    public boolean isAvailable(@NotNull Minecraft mc) {
        return filter.test(mc, this);
    }

    /**
     * Checks if this binding is currently pressed (all buttons held).
     * Handles both direct buttons (0-14) and axis-based buttons (100+, 200+).
     */
    public boolean isPressed() {
        // Only the first slot is checked for -1, so an unbound binding must have -1 at index 0. An
        // empty array is never pressed.
        if (buttons.length == 0 || buttons[0] == -1) return false;

        for (int button : buttons) {
            // Check negative axis direction (200+)
            if (button >= 200) {
                int axis = button - 200;
                float value = getAxisValue(axis);
                if (value >= -0.5f) return false; // Not pressed unless below -0.5
                continue;
            }
            // Check positive axis direction (100+)
            if (button >= 100) {
                int axis = button - 100;
                float value = getAxisValue(axis);
                if (value <= 0.5f) return false; // Not pressed if <= 0.5
                continue;
            }
            // Check regular button (0-14)
            if (!ControllerManager.isButtonPressed(button)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gets the axis value for a specific axis index.
     */
    private float getAxisValue(int axis) {
        // Only the triggers report a value. Every other axis reads 0, so codes for axes 0-3 never
        // pass either threshold.
        return switch (axis) {
            case 4 -> ControllerManager.getLeftTrigger();
            case 5 -> ControllerManager.getRightTrigger();
            default -> 0.0f;
        };
    }

    /**
     * Checks if this binding was just pressed since the last update.
     * Uses the controller's just-pressed state for single regular buttons,
     * or press/not-press transition for combos or any axes.
     */
    public boolean isJustPressed() {
        if (buttons.length == 0 || buttons[0] == -1) return false;

        // For single regular buttons (no axes), use the just-pressed state directly
        // Note: triggers (100+) are axes, not buttons, so they can't use it
        if (buttons.length == 1 && buttons[0] < 100) {
            // Call this before update() in the same tick. The combo path compares against
            // wasPressed, which update() overwrites with the current state.
            return ControllerManager.isButtonJustPressed(buttons[0]);
        }

        // For combos or any triggers (which are axes), use press/not-press transition detection
        return isPressed() && !wasPressed;
    }

    /**
     * Checks if this binding was let go since the last update. Call it before update(), as isJustPressed().
     */
    public boolean isJustReleased() {
        return wasPressed && !isPressed();
    }

    /**
     * Updates the cooldown and the press state.
     */
    public void update() {
        // Counts down once per update() call. With cooldownTicks 5, a PRESS sets the counter to 5,
        // and the next PRESS is accepted only after five updates.
        if (hasCooldown && currentCooldown > 0) {
            currentCooldown--;
        }
        wasPressed = isPressed();
    }

    /**
     * Handles the button action based on state and cooldown.
     */
    public void handle(@NotNull Minecraft mc, float value, @NotNull ButtonState state) {
        // Check cooldown for press events
        if (hasCooldown && state == ButtonState.PRESS) {
            if (currentCooldown > 0) {
                return; // Still on cooldown
            }
            currentCooldown = cooldownTicks;
        }

        // Execute actions in reverse order (last registered first)
        for (int i = actions.size() - 1; i >= 0; i--) {
            if (actions.get(i).press(mc, this, value, state)) {
                break; // Action consumed the event
            }
        }
    }

    /**
     * Resets the binding to default buttons.
     */
    public void resetToDefault() {
        this.buttons = Arrays.copyOf(defaultButtons, defaultButtons.length);
    }

    @Override
    public String toString() {
        return "ButtonBinding{key='" + key + "', buttons=" + Arrays.toString(buttons) + "}";
    }

    /**
     * Builder for creating ButtonBinding instances with a fluent API.
     */
    public static class Builder {
        private final String key;
        /**
         * Stays unbound ({-1}) unless buttons() is called.
         */
        private int[] buttons = {-1};
        private final List<PressAction> actions = new ArrayList<>();
        private BiPredicate<Minecraft, ButtonBinding> filter = (mc, b) -> true;
        private boolean cooldown = false;
        private int cooldownTicks = 5;
        private ButtonCategory category = null;

        public Builder(String key) {
            this.key = key;
        }

        public Builder buttons(int... buttons) { this.buttons = buttons; return this; }
        public Builder unbound() { this.buttons = new int[]{-1}; return this; }
        public Builder action(PressAction action) { this.actions.add(action); return this; }
        /**
         * Each call replaces the filter, so the onlyIn shortcuts do not combine and the last one
         * wins.
         */
        public Builder filter(BiPredicate<Minecraft, ButtonBinding> filter) { this.filter = filter; return this; }

        // Context shortcuts
        public Builder onlyInGame() { return filter(ContextFilters::inGame); }
        public Builder onlyInBattle() { return filter(ContextFilters::inBattle); }
        public Builder onlyInPC() { return filter(ContextFilters::inPC); }
        public Builder onlyInParty() { return filter(ContextFilters::inParty); }
        public Builder onlyInTrade() { return filter(ContextFilters::inTrade); }
        public Builder onlyInPokedex() { return filter(ContextFilters::inPokedex); }

        // Cooldown settings
        public Builder cooldown() { this.cooldown = true; return this; }
        /**
         * cooldown() with no argument keeps the default of 5 ticks.
         */
        public Builder cooldown(int ticks) { this.cooldown = true; this.cooldownTicks = ticks; return this; }

        public Builder category(ButtonCategory category) { this.category = category; return this; }

        public ButtonBinding build() {
            ButtonBinding binding = new ButtonBinding(key, buttons, actions, filter, cooldown, cooldownTicks);
            // Each build() call makes a new binding and adds it to the category. Calling it twice
            // leaves two entries in the category.
            if (category != null) category.addBinding(binding);
            return binding;
        }

        public ButtonBinding register() {
            ButtonBinding binding = build();
            BindingRegistry.register(binding);
            return binding;
        }
    }
}
