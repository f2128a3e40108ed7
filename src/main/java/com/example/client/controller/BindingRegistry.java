/*
 * Keeps every controller binding in static lists and a key-to-binding map, along with the
 * categories they belong to. Each binding field is built by a Builder chain that sets default
 * buttons, a context filter (filter or an onlyIn helper), an optional BindingActions handler, an
 * optional cooldown and a category, then calls register(). BindingConfig uses getBinding to apply
 * saved buttons and getAllBindings to save them, and updateAll drives each binding's update.
 * sprint_pokemon is the only binding here built without cooldown().
 */
package com.example.client.controller;

import com.example.ControllerSupportMod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

/**
 * Registry of all available button bindings.
 * <p>
 * Static registry that holds all ButtonBinding instances.
 * Categories organize bindings by where they're used (party, pc, etc.)
 * </p>
 */
public class BindingRegistry {

    // === STATIC REGISTRY ===

    private static final List<ButtonBinding> ALL_BINDINGS = new ArrayList<>();
    /**
     * Static fields initialise in the order they are written, so these collections must stay above
     * the category fields. registerCategory adds to CATEGORIES, which would still be null if it
     * were declared below them.
     */
    private static final Map<String, ButtonBinding> BINDINGS_BY_KEY = new HashMap<>();
    private static final List<ButtonCategory> CATEGORIES = new ArrayList<>();

    // === CATEGORIES ===

    public static final ButtonCategory COBBLEMON_CATEGORY = registerCategory("cobblemon");

    /**
     * Categories are declared before any binding so that category(...) receives a non-null value.
     * This order is also the order getCategories returns.
     */
    public static final ButtonCategory BATTLE_CATEGORY = registerCategory("battle");

    public static final ButtonCategory PC_CATEGORY = registerCategory("pc");

    public static final ButtonCategory PARTY_CATEGORY = registerCategory("party");

    // === REGISTRY HELPERS ===

    public static ButtonBinding register(ButtonBinding binding) {
        // A duplicate key replaces the earlier entry in the map, so getBinding returns the later
        // binding, while the list keeps both and updateAll updates each.
        ALL_BINDINGS.add(binding);
        BINDINGS_BY_KEY.put(binding.getKey(), binding);
        return binding;
    }

    public static ButtonCategory registerCategory(String key) {
        ButtonCategory category = new ButtonCategory(key);
        CATEGORIES.add(category);
        return category;
    }

    // === PUBLIC API ===

    public static List<ButtonBinding> getAllBindings() {
        // Returns a copy, so callers can change the returned list without touching the registry;
        // the bindings inside are the same objects.
        return new ArrayList<>(ALL_BINDINGS);
    }

    public static List<ButtonCategory> getCategories() {
        return new ArrayList<>(CATEGORIES);
    }

    public static ButtonBinding getBinding(String key) {
        return BINDINGS_BY_KEY.get(key);
    }

    /**
     * Updates all bindings (call each tick).
     */
    public static void updateAll() {
        // Iterates the live list, not a copy.
        for (ButtonBinding binding : ALL_BINDINGS) {
            binding.update();
        }
    }

    // === GLOBAL COBBLEMON ===

    /**
     * Close any Cobblemon screen.
     * Only active when viewing a Cobblemon screen.
     */
    public static final ButtonBinding CLOSE_SCREEN = new ButtonBinding.Builder("close_screen")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_B)
            .filter(ContextFilters::inAnyCobblemonScreen)
            .action(BindingActions::closeScreen)
            .cooldown()
            .category(COBBLEMON_CATEGORY)
            .register();

    /**
     * Battle nearest Pokemon.
     */
    public static final ButtonBinding BATTLE_NEAREST_POKEMON = new ButtonBinding.Builder("battle_nearest_pokemon")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_Y)
            .onlyInGame()
            .action(BindingActions::battleNearestPokemon)
            .cooldown()
            .category(COBBLEMON_CATEGORY)
            .register();

    /**
     * Shares DPAD_DOWN with battle_move_down, pc_navigate_down and party_down; each of the four is
     * gated by a different filter.
     */
    public static final ButtonBinding TOGGLE_AUTO_TARGETING = new ButtonBinding.Builder("toggle_auto_targeting")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_DOWN)
            .onlyInGame()
            .action(BindingActions::toggleAutoTargeting)
            .cooldown()
            .category(COBBLEMON_CATEGORY)
            .register();

    /**
     * Confirm/select in Cobblemon screens.
     * Only active when in Cobblemon screens.
     */
    public static final ButtonBinding CONFIRM_SELECT = new ButtonBinding.Builder("confirm_select")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_A)
            .filter(ContextFilters::inCobblemonScreenExceptSummary)
            .action(BindingActions::confirm)
            .cooldown()
            .category(COBBLEMON_CATEGORY)
            .register();

    /**
     * Dismount Pokemon.
     * Sends DismountPokemonPacket to server to dismount from any Pokemon.
     */
    public static final ButtonBinding DISMOUNT_POKEMON = new ButtonBinding.Builder("dismount_pokemon")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_RIGHT_THUMB)
            .filter(ContextFilters::ridingPokemon)
            .action(BindingActions::dismountPokemon)
            .cooldown()
            .category(COBBLEMON_CATEGORY)
            .register();

    /**
     * Sprint toggle for riding Pokemon.
     * Toggle: first press = sprint ON, second press = sprint OFF.
     */
    public static final ButtonBinding SPRINT_POKEMON = new ButtonBinding.Builder("sprint_pokemon")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_LEFT_THUMB)
            .filter(ContextFilters::ridingPokemon)
            .action(BindingActions::sprintPokemon)
            .category(COBBLEMON_CATEGORY)
            .register();


    // === BATTLE CONTROLS ===

    public static final ButtonBinding BATTLE_MOVE_UP = new ButtonBinding.Builder("battle_move_up")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_UP)
            .onlyInBattle()
            .action(BindingActions::battleMoveUp)
            .cooldown()
            .category(BATTLE_CATEGORY)
            .register();

    public static final ButtonBinding BATTLE_MOVE_DOWN = new ButtonBinding.Builder("battle_move_down")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_DOWN)
            .onlyInBattle()
            .action(BindingActions::battleMoveDown)
            .cooldown()
            .category(BATTLE_CATEGORY)
            .register();

    public static final ButtonBinding BATTLE_MOVE_LEFT = new ButtonBinding.Builder("battle_move_left")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_LEFT)
            .onlyInBattle()
            .action(BindingActions::battleMoveLeft)
            .cooldown()
            .category(BATTLE_CATEGORY)
            .register();

    public static final ButtonBinding BATTLE_MOVE_RIGHT = new ButtonBinding.Builder("battle_move_right")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_RIGHT)
            .onlyInBattle()
            .action(BindingActions::battleMoveRight)
            .cooldown()
            .category(BATTLE_CATEGORY)
            .register();

    /**
     * A is also used by confirm_select, pc_select and party_select, each under its own filter.
     */
    public static final ButtonBinding BATTLE_SELECT = new ButtonBinding.Builder("battle_select")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_A)
            .onlyInBattle()
            .cooldown()
            .category(BATTLE_CATEGORY)
            .register();

    /**
     * B is also used by close_screen, pc_back and party_back.
     */
    public static final ButtonBinding BATTLE_BACK = new ButtonBinding.Builder("battle_back")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_B)
            .onlyInBattle()
            .cooldown()
            .category(BATTLE_CATEGORY)
            .register();

    public static final ButtonBinding BATTLE_SWITCH = new ButtonBinding.Builder("battle_switch")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_X)
            .onlyInBattle()
            .cooldown()
            .category(BATTLE_CATEGORY)
            .register();

    /**
     * Y is also used by battle_nearest_pokemon and pc_release.
     */
    public static final ButtonBinding BATTLE_RUN = new ButtonBinding.Builder("battle_run")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_Y)
            .onlyInBattle()
            .cooldown()
            .category(BATTLE_CATEGORY)
            .register();

    // === PC SCREEN CONTROLS ===

    public static final ButtonBinding PC_NAVIGATE_UP = new ButtonBinding.Builder("pc_navigate_up")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_UP)
            .onlyInPC()
            .cooldown()
            .category(PC_CATEGORY)
            .register();

    public static final ButtonBinding PC_NAVIGATE_DOWN = new ButtonBinding.Builder("pc_navigate_down")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_DOWN)
            .onlyInPC()
            .cooldown()
            .category(PC_CATEGORY)
            .register();

    public static final ButtonBinding PC_NAVIGATE_LEFT = new ButtonBinding.Builder("pc_navigate_left")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_LEFT)
            .onlyInPC()
            .cooldown()
            .category(PC_CATEGORY)
            .register();

    public static final ButtonBinding PC_NAVIGATE_RIGHT = new ButtonBinding.Builder("pc_navigate_right")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_RIGHT)
            .onlyInPC()
            .cooldown()
            .category(PC_CATEGORY)
            .register();

    public static final ButtonBinding PC_SELECT = new ButtonBinding.Builder("pc_select")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_A)
            .onlyInPC()
            .cooldown()
            .category(PC_CATEGORY)
            .register();

    public static final ButtonBinding PC_BACK = new ButtonBinding.Builder("pc_back")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_B)
            .onlyInPC()
            .cooldown()
            .category(PC_CATEGORY)
            .register();

    public static final ButtonBinding PC_RELEASE = new ButtonBinding.Builder("pc_release")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_Y)
            .onlyInPC()
            .cooldown()
            .category(PC_CATEGORY)
            .register();

    /**
     * The bumpers are used only by these two box bindings.
     */
    public static final ButtonBinding PC_BOX_LEFT = new ButtonBinding.Builder("pc_box_left")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_LEFT_BUMPER)
            .onlyInPC()
            .cooldown()
            .category(PC_CATEGORY)
            .register();

    public static final ButtonBinding PC_BOX_RIGHT = new ButtonBinding.Builder("pc_box_right")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_RIGHT_BUMPER)
            .onlyInPC()
            .cooldown()
            .category(PC_CATEGORY)
            .register();

    // === PARTY SCREEN CONTROLS ===

    public static final ButtonBinding PARTY_UP = new ButtonBinding.Builder("party_up")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_UP)
            .onlyInParty()
            .cooldown()
            .category(PARTY_CATEGORY)
            .register();

    public static final ButtonBinding PARTY_DOWN = new ButtonBinding.Builder("party_down")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_DOWN)
            .onlyInParty()
            .cooldown()
            .category(PARTY_CATEGORY)
            .register();

    public static final ButtonBinding PARTY_SELECT = new ButtonBinding.Builder("party_select")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_A)
            .onlyInParty()
            .cooldown()
            .category(PARTY_CATEGORY)
            .register();

    public static final ButtonBinding PARTY_BACK = new ButtonBinding.Builder("party_back")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_B)
            .onlyInParty()
            .cooldown()
            .category(PARTY_CATEGORY)
            .register();

    public static final ButtonBinding PARTY_SWAP = new ButtonBinding.Builder("party_swap")
            .buttons(GLFW.GLFW_GAMEPAD_BUTTON_X)
            .onlyInParty()
            .cooldown()
            .category(PARTY_CATEGORY)
            .register();

    // === UTILITY METHODS ===

    /**
     * Converts a GLFW axis ID to a button-like code for axis-as-button bindings.
     * Positive direction adds 100, negative adds 200.
     * 
     * @param axisId     The GLFW axis ID
     * @param isPositive True for positive direction (100+), false for negative
     *                   (200+)
     * @return The button code (100+axisId or 200+axisId)
     */
    public static int axisAsButton(int axisId, boolean isPositive) {
        // Axis 2 gives 102 when positive and 202 when negative. Codes stay distinct only while
        // axis IDs are below 100, since positive axis 100 and negative axis 0 would both give 200.
        return isPositive ? (100 + axisId) : (200 + axisId);
    }

    /**
     * Checks if a button code represents an axis-as-button binding.
     */
    public static boolean isAxis(int buttonCode) {
        // Taking the value modulo 500 first means codes of 500 and above are judged by their
        // remainder, so 602 counts as an axis through 102. Negative codes such as -1 stay negative
        // and are not axes, and plain button codes below 100 are not axes either.
        buttonCode = buttonCode % 500;
        return buttonCode >= 100;
    }

    static {
        // Runs after every static field initializer above it, because Java runs static
        // initializers in textual order, so by then CATEGORIES holds the four categories created
        // above.
        ControllerSupportMod.LOGGER.debug("Registered {} Cobblemon-specific button bindings in {} categories",
                ALL_BINDINGS.size(), CATEGORIES.size());
    }

    public static void updateFromConfig() {
        // Replaces the whole button array with one button taken from ControllerConfig, dropping
        // any combo. Whichever of this method and BindingConfig.load runs later decides the
        // buttons of these two bindings.
        BATTLE_NEAREST_POKEMON.setButtons(new int[] { ControllerConfig.getButtonBattleNearest() });
        TOGGLE_AUTO_TARGETING.setButtons(new int[] { ControllerConfig.getButtonToggleTargeting() });
    }

}
