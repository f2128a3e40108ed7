// Stand-in for Cobblemon's synced riding state value (stamina among them): the target of
// SidedRidingStateMixin, which the loader applies.
package com.cobblemon.mod.common.api.riding.behaviour;

public class SidedRidingState<T> {
    private T value;

    public SidedRidingState(T value) {
        this.value = value;
    }

    public void set(T value, boolean forced) { this.value = value; }
}
