package com.example.client.controller;

import net.minecraft.client.Minecraft;

/**
 * Represents an action to execute when a controller button is pressed.
 * Each button binding can have an associated PressAction that fires
 * when the button is pressed.
 */
@FunctionalInterface
public interface PressAction {
    /**
     * Execute the action when the button is pressed.
     *
     * @param mc        Minecraft instance
     * @param binding   The button binding that was pressed
     * @param pushValue The current analog/button value
     * @param state     ButtonState of the binding
     * @return true if the action consumed the press
     */
    boolean press(Minecraft mc, ButtonBinding binding, float pushValue, ButtonState state);

    /**
     * Default no-op action (does nothing and returns false)
     */
    PressAction DEFAULT_ACTION = (mc, binding, pushValue, state) -> false;
}
