package com.example.client.controller;

/**
 * Shared state for controller input during Pokemon summary openings.
 * While blocking is active, clicks are blocked until stopped or the timer runs out.
 */
public class SummaryControllerState {
    // === Click blocking state ===
    // When true, controller button clicks are blocked
    private static volatile boolean blockingClicks = false;

    // Ticks remaining until we stop blocking (fallback if detection fails)
    private static int blockTicksRemaining = 0;

    // The specific sideScreen we're expecting to open, or -1 if unknown
    private static volatile int lockedSideScreen = -1;

    // === Allow next click ===
    private static volatile boolean allowNextClick = false;

    /**
     * Start blocking clicks for a maximum number of ticks.
     * This is a FALLBACK in case detection fails.
     */
    public static void startBlockingClicks(int maxTicks) {
        // An earlier lockedSideScreen is left in place here. A maxTicks of 0 or less blocks until
        // stopBlockingClicks, because tick never counts it down.
        blockingClicks = true;
        blockTicksRemaining = maxTicks;
    }

    /**
     * Start blocking clicks and lock onto a specific sideScreen.
     */
    public static void startBlockingAndLockToScreen(int maxTicks, int targetSideScreen) {
        blockingClicks = true;
        blockTicksRemaining = maxTicks;
        lockedSideScreen = targetSideScreen;
    }

    /**
     * Stop blocking clicks immediately.
     */
    public static void stopBlockingClicks() {
        blockingClicks = false;
        blockTicksRemaining = 0;
        // -1 is the "no screen locked" value that getLockedSideScreen reports.
        lockedSideScreen = -1;
    }

    /**
     * Called every tick to countdown the blocking timer as a fallback.
     */
    public static void tick() {
        // Only a positive count runs down. With 20 ticks, blocking ends on the 20th call.
        if (blockTicksRemaining > 0) {
            blockTicksRemaining--;
            if (blockTicksRemaining <= 0) {
                // Timer expired - stop blocking
                blockingClicks = false;
                lockedSideScreen = -1;
            }
        }
    }

    /**
     * Check if clicks should currently be blocked.
     * Returns false if allowNextClick is set (allows one click through and resets the flag).
     */
    public static boolean isBlockingClicks() {
        // The pass-through flag is consumed by the next query even when nothing is blocked, so it
        // can be used up without any click being held back.
        if (allowNextClick) {
            // Allow this one click through, then reset
            allowNextClick = false;
            return false;
        }
        return blockingClicks;
    }

    /**
     * Mark that the next click should be allowed through.
     */
    public static void allowNextClick() {
        allowNextClick = true;
    }

    /**
     * Get the number of ticks remaining in the blocking window.
     */
    public static int getBlockTicksRemaining() {
        return blockTicksRemaining;
    }

    /**
     * Get the locked sideScreen.
     * Returns -1 if no screen is locked.
     */
    public static int getLockedSideScreen() {
        return lockedSideScreen;
    }

}
