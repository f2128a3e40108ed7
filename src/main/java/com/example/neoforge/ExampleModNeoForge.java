/*
 * Registers the mod's entry point with NeoForge; loading the mod constructs this class, which runs
 * the shared common setup.
 */
package com.example.neoforge;

import com.example.ControllerSupportMod;

import net.neoforged.fml.common.Mod;

/**
 * Same mod id as the client event subscriber, so both attach to this one mod.
 */
@Mod("cobblemon_controller_support")
public final class ExampleModNeoForge {
    public ExampleModNeoForge() {
        // Run our common setup.
        ControllerSupportMod.init();
    }
}
