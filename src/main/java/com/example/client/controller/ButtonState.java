package com.example.client.controller;

/**
 * Represents the state of a button press.
 */
public enum ButtonState {
    PRESS,
    RELEASE,
    REPEAT;

    /**
     * REPEAT counts as held, so checks for a held button accept both PRESS and REPEAT.
     */
    public boolean isPressed() {
        return this == PRESS || this == REPEAT;
    }

    public boolean isReleased() {
        return this == RELEASE;
    }
}
