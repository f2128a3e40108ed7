/*
 * Holds the controller mod's settings as one shared instance that Gson reads from and writes to a
 * pretty-printed JSON file. Every static accessor goes through get(), which loads on first use, so
 * the first query may read the file and write defaults to disk. apply() pushes the enable flag and
 * flying turn speed into ControllerIntegration and FlyingController, and updateFromControllers
 * copies those two values back. Button bindings are plain integer indices, reachable by string key
 * through getBinding and setBinding; changes stay in memory until save or saveConfig runs.
 */
package com.example.client.controller;

import com.example.ControllerSupportMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ControllerConfig {
    /**
     * The path is relative, so it resolves against the process's current working directory.
     */
    private static final String CONFIG_FILE = "config/cobblemon-controller.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    public float flyingTurnSpeed = 2.5f;
    public float groundMountStaminaMultiplier = 1.0f;
    public float flyingMountStaminaMultiplier = 1.0f;
    public int jumpButton = 0;
    public int sneakButton = 10;
    public int sprintButton = 9;
    public int inventoryButton = 2;
    public int pauseButton = 7;
    public int swapHandsButton = 2;
    public int attackButton = 4;
    public int useItemButton = 5;
    public int closeButton = 1;
    public int pickBlockButton = 8;
    public int dropItemButton = 6;

    public boolean enablePCNavigation = true;
    public boolean enableSummaryNavigation = true;
    public boolean enablePastureNavigation = true;
    public boolean autoThirdPersonOnMount = true;

    public boolean enableTargeting = true;
    public float targetRadius = 16.0f;
    // Runtime-only state, not written to the config file
    private transient boolean autoTargetingActive = true;

    public int buttonBattleNearest = 2;
    public int buttonToggleTargeting = 12;
    public int keyBattleNearest = 70;

    public int buttonConfirm = 0;
    public int buttonBack = 1;
    public int buttonBattleTarget = 2;
    public int buttonMenu = 7;
    public int buttonParty = 6;
    public int buttonHotbarLeft = 4;
    public int buttonHotbarRight = 5;
    public int buttonSprint = 9;
    public int buttonSneak = 10;

    /**
     * Set by load and setInstance; get fills it on the first call and returns it from then on.
     */
    private static ControllerConfig instance;

    /**
     * Returns the parsed file if one exists. A missing file, an empty file (Gson yields null) or a
     * read or parse error falls back to defaults. These are then saved, except after an error,
     * which leaves the user's file as it is. Keys absent from the JSON keep their field initializer
     * values.
     */
    public static ControllerConfig load() {
        // Set only when reading or parsing throws, so that defaults are not written over a file
        // that exists but could not be read.
        boolean unreadable = false;
        try {
            Path configPath = Paths.get(CONFIG_FILE);
            if (Files.exists(configPath)) {
                try (FileReader reader = new FileReader(configPath.toFile())) {
                    ControllerConfig config = GSON.fromJson(reader, ControllerConfig.class);
                    // An empty file makes fromJson return null; control then falls through to the
                    // default path below.
                    if (config != null) {
                        config.apply();
                        instance = config;
                        ControllerSupportMod.LOGGER.debug("[ControllerConfig] Configuration loaded from {}", CONFIG_FILE);
                        return config;
                    }
                }
            }
        } catch (Exception e) {
            ControllerSupportMod.LOGGER.error("[ControllerConfig] Failed to load configuration", e);
            unreadable = true;
        }

        // The default path saves before applying, unless the file could not be read. The loaded
        // path only applies, so the file is left untouched.
        ControllerConfig config = new ControllerConfig();
        // A config with no file gets the default values written out, so users have a file to edit
        // on the next start.
        if (!unreadable) config.save();
        config.apply();
        instance = config;
        return config;
    }

    public void save() {
        try {
            Path configPath = Paths.get(CONFIG_FILE);
            // For this path the parent is the config directory; createDirectories does nothing if
            // it already exists.
            Files.createDirectories(configPath.getParent());

            // FileWriter truncates any existing file, so the whole object is rewritten each time.
            try (FileWriter writer = new FileWriter(configPath.toFile())) {
                GSON.toJson(this, writer);
                ControllerSupportMod.LOGGER.debug("[ControllerConfig] Configuration saved to {}", CONFIG_FILE);
            }
        } catch (Exception e) {
            // Failures are only logged, so the in-memory values stay in effect even though they
            // were not persisted.
            ControllerSupportMod.LOGGER.error("[ControllerConfig] Failed to save configuration", e);
        }
    }

    public void apply() {
        // Only these two settings are pushed out; the other fields are read on demand through the
        // static accessors.
        ControllerIntegration.setEnabled(this.enabled);
        FlyingController.setFlyingTurnSpeed(this.flyingTurnSpeed);

        ControllerSupportMod.LOGGER.debug("[ControllerConfig] Configuration applied");
    }

    public static ControllerConfig get() {
        // load always returns a config, falling back to defaults on error, so get never returns
        // null after this.
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    public static void setInstance(ControllerConfig config) {
        // Replaces the shared instance without calling apply or save, so the controllers keep
        // their old enabled flag and turn speed until apply is called.
        instance = config;
    }


    public static boolean isPCNavigationEnabled() {
        return get().enablePCNavigation;
    }

    public static boolean isSummaryNavigationEnabled() {
        return get().enableSummaryNavigation;
    }

    public static boolean isPastureNavigationEnabled() {
        return get().enablePastureNavigation;
    }

    public static boolean isAutoThirdPersonOnMountEnabled() {
        return get().autoThirdPersonOnMount;
    }

    public static boolean isTargetingEnabled() {
        return get().enableTargeting;
    }

    public static float getTargetRadius() {
        return get().targetRadius;
    }

    public static boolean isAutoTargetingActive() {
        // The field is transient, so it starts at true after every load, whatever it was before.
        return get().autoTargetingActive;
    }

    public static void setAutoTargetingActive(boolean active) {
        get().autoTargetingActive = active;
    }

    public static void toggleAutoTargeting() {
        get().autoTargetingActive = !get().autoTargetingActive;
    }

    public static int getButtonBattleNearest() {
        return get().buttonBattleNearest;
    }

    public static int getButtonToggleTargeting() {
        return get().buttonToggleTargeting;
    }

    public static int getKeyBattleNearest() {
        return get().keyBattleNearest;
    }

    public static float getGroundMountStaminaMultiplier() {
        return get().groundMountStaminaMultiplier;
    }

    public static float getFlyingMountStaminaMultiplier() {
        return get().flyingMountStaminaMultiplier;
    }

    public static int getButtonConfirm() {
        return get().buttonConfirm;
    }

    public static int getButtonBack() {
        return get().buttonBack;
    }

    public static int getButtonBattleTarget() {
        return get().buttonBattleTarget;
    }

    public static int getButtonMenu() {
        return get().buttonMenu;
    }

    public static int getButtonParty() {
        return get().buttonParty;
    }

    public static int getButtonHotbarLeft() {
        return get().buttonHotbarLeft;
    }

    public static int getButtonHotbarRight() {
        return get().buttonHotbarRight;
    }

    /**
     * Keys are matched exactly and case-sensitively. For example, "jump" returns jumpButton (0 by
     * default), while "Jump" or any unknown key returns -1.
     */
    public static int getBinding(String key) {
        ControllerConfig cfg = get();
        return switch (key) {
            case "confirm" -> cfg.buttonConfirm;
            case "back" -> cfg.buttonBack;
            case "battleTarget" -> cfg.buttonBattleTarget;
            case "jump" -> cfg.jumpButton;
            case "sneak" -> cfg.sneakButton;
            case "sprint" -> cfg.sprintButton;
            case "inventory" -> cfg.inventoryButton;
            case "drop" -> cfg.dropItemButton;
            case "swapHands" -> cfg.swapHandsButton;
            case "menu" -> cfg.buttonMenu;
            case "party" -> cfg.buttonParty;
            case "hotbarLeft" -> cfg.buttonHotbarLeft;
            case "hotbarRight" -> cfg.buttonHotbarRight;
            default -> -1;
        };
    }

    /**
     * Unknown keys are ignored without error. The new value is not written to disk; call
     * saveConfig to persist it.
     */
    public static void setBinding(String key, int button) {
        ControllerConfig cfg = get();
        switch (key) {
            case "confirm" -> cfg.buttonConfirm = button;
            case "back" -> cfg.buttonBack = button;
            case "battleTarget" -> cfg.buttonBattleTarget = button;
            case "jump" -> cfg.jumpButton = button;
            case "sneak" -> cfg.sneakButton = button;
            case "sprint" -> cfg.sprintButton = button;
            case "inventory" -> cfg.inventoryButton = button;
            case "drop" -> cfg.dropItemButton = button;
            case "swapHands" -> cfg.swapHandsButton = button;
            case "menu" -> cfg.buttonMenu = button;
            case "party" -> cfg.buttonParty = button;
            case "hotbarLeft" -> cfg.buttonHotbarLeft = button;
            case "hotbarRight" -> cfg.buttonHotbarRight = button;
        }
    }

    /**
     * Only the thirteen bindings reachable by key are reset; targeting options, buttonSprint,
     * buttonSneak and the other fields keep their current values. The save happens here, unlike
     * setBinding.
     */
    public static void resetBindings() {
        ControllerConfig cfg = get();
        cfg.buttonConfirm = 0;
        cfg.buttonBack = 1;
        cfg.buttonBattleTarget = 2;
        cfg.jumpButton = 0;
        cfg.sneakButton = 10;
        cfg.sprintButton = 9;
        cfg.inventoryButton = 2;
        // These two are reset to -1 rather than to their field initializer values of 6 and 2.
        cfg.dropItemButton = -1;
        cfg.swapHandsButton = -1;
        cfg.buttonMenu = 7;
        cfg.buttonParty = 6;
        cfg.buttonHotbarLeft = 4;
        cfg.buttonHotbarRight = 5;
        cfg.save();
    }

    public static void saveConfig() {
        get().save();
    }

    /**
     * The reverse of apply: it pulls the live enabled flag and turn speed back into this object,
     * so a following save writes the values currently in use.
     */
    public void updateFromControllers() {
        this.enabled = ControllerIntegration.isEnabled();
        this.flyingTurnSpeed = FlyingController.getFlyingTurnSpeed();
    }
}
