package com.example.neoforge;

import com.example.client.ControllerSupportClient;
import com.example.client.controller.ControllerConfig;
import com.example.client.controller.ControllerIntegration;
import com.example.client.controller.ControllerKeybinds;
import com.example.client.controller.ControllerStatusOverlay;
import com.example.client.controller.KeyboardInputHandler;
import com.example.client.controller.PCController;
import com.example.client.controller.PartyController;
import com.example.client.controller.PokemonTargeting;
import com.example.client.controller.TargetIndicatorRenderer;
import com.example.client.controller.WheelController;
import com.example.neoforge.client.ConfigScreenProvider;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Subscribes to NeoForge lifecycle and client events for the Cobblemon Controller Support mod.
 */
@EventBusSubscriber(modid = "cobblemon_controller_support", value = Dist.CLIENT)
public final class ExampleModNeoForgeClient {

    // ── Keybinding ──────────────────────────────────────────────────────────
    private static KeyMapping openConfigKey;

    /** Guard so we only init once. */
    private static boolean initialized = false;

    // ── FML Lifecycle ───────────────────────────────────────────────────────

    /**
     * Fires during FMLClientSetupEvent and registers the config screen.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        ConfigScreenProvider.register();
    }

    // ── Client Tick ─────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        // The controller setup runs once, on the first client tick, so every handler below finds
        // it done. Client setup only registers the config screen.
        if (!initialized) {
            ControllerSupportClient.init();
            PCController.init();
            PokemonTargeting.init();
            PartyController.init();
            initialized = true;
        }

        // Poll controller input
        ControllerIntegration.onClientTick(mc);

        // Poll keybindings (e.g. open config)
        ControllerKeybinds.tick();

        // Update PC and party controller state while in a world
        if (mc.level != null) {
            // Unlike targeting and keyboard handling, these run with a screen open as well,
            // because they drive the PC and party screens.
            PCController.onClientTick(mc);
            PartyController.onClientTick(mc);

            // Targeting only when no GUI is open
            if (mc.screen == null && ControllerConfig.isTargetingEnabled()) {
                // This is the same condition as the target indicator in onRenderGui. Keep the two
                // in step.
                PokemonTargeting.tick(mc);
            }

            // Keyboard input simulation when no GUI is open
            if (mc.screen == null) {
                // This is skipped while any screen is open, the PC and party screens included.
                KeyboardInputHandler.tick(mc);
            }
        }
    }

    // ── Key Mapping Registration ────────────────────────────────────────────

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // Both strings are translation keys. F6 is only the default binding, and players can
        // rebind it in the controls menu.
        openConfigKey = new KeyMapping(
                "key.cobblemon_controller_support.controller_config",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_F6,
                "category.cobblemon_controller_support.controller"
        );
        event.register(openConfigKey);
        // The registered instance is handed on so that ControllerKeybinds.tick can poll it.
        ControllerKeybinds.setOpenConfigKey(openConfigKey);
    }

    // ── Render Events ───────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // The status overlay is drawn on every HUD frame, whether or not a screen is open.
        ControllerStatusOverlay.renderTick(event.getGuiGraphics(), event.getPartialTick());

        // Target indicator overlay (when controller targeting is active and no GUI open)
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen == null && ControllerConfig.isTargetingEnabled()) {
            TargetIndicatorRenderer.renderHUD(event.getGuiGraphics(), event.getPartialTick());
        }
    }

    /**
     * This is the Post phase, so the cursors and highlights are drawn after the screen and land on
     * top of it.
     */
    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        // PC controller cursor and highlights
        PCController.onScreenRender(
                event.getScreen(), event.getGuiGraphics(),
                event.getMouseX(), event.getMouseY(),
                event.getPartialTick());

        // Party controller cursor and highlights
        PartyController.onScreenRender(
                event.getScreen(), event.getGuiGraphics(),
                event.getMouseX(), event.getMouseY(),
                event.getPartialTick());

        // Wheel selection highlight
        if (WheelController.isWheelScreen(event.getScreen())) {
            // The highlight receives the screen's current width and height.
            WheelController.renderSelectionHighlight(
                    event.getGuiGraphics(),
                    event.getScreen().width, event.getScreen().height
            );
        }
    }
}
