/*
 * Persists button bindings as a JSON object that maps each binding key to its button code, kept in
 * config/cobblemon_controller_bindings.json under the game directory. save and load both set up
 * the file path lazily through init, so either may be called first. load looks keys up in
 * BindingRegistry and applies the parsed codes. resetAll restores every default and then saves.
 */
package com.example.client.controller;

import com.example.ControllerSupportMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import net.minecraft.client.Minecraft;

/**
 * Handles saving and loading custom button bindings to/from JSON.
 * <p>
 * Config is stored in: [game directory]/config/cobblemon_controller_bindings.json
 * </p>
 */
public class BindingConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static File configFile;

    /**
     * Initializes the config file path.
     */
    public static void init() {
        File configDir = new File(Minecraft.getInstance().gameDirectory, "config");
        if (!configDir.exists()) {
            configDir.mkdirs();
        }
        configFile = new File(configDir, "cobblemon_controller_bindings.json");
    }

    /**
     * Saves all custom bindings to JSON.
     */
    public static void save() {
        if (configFile == null) {
            init();
        }

        try {
            JsonObject root = new JsonObject();

            // Save non-default bindings
            for (ButtonBinding binding : BindingRegistry.getAllBindings()) {
                // Only bindings that differ from their default are written, so the file holds
                // overrides only, and a save right after resetAll writes an empty object.
                if (!binding.isDefault()) {
                    root.addProperty(binding.getKey(), binding.getButtonCode());
                }
            }

            // FileWriter replaces the whole file on each save.
            try (FileWriter writer = new FileWriter(configFile)) {
                GSON.toJson(root, writer);
            }

            ControllerSupportMod.LOGGER.debug("[BindingConfig] Saved {} custom bindings", root.size());

        } catch (Exception e) {
            ControllerSupportMod.LOGGER.error("[BindingConfig] Failed to save bindings", e);
        }
    }

    /**
     * Loads custom bindings from JSON.
     */
    public static void load() {
        if (configFile == null) {
            init();
        }

        if (!configFile.exists()) {
            ControllerSupportMod.LOGGER.debug("[BindingConfig] No config file found, using defaults");
            return;
        }

        try (FileReader reader = new FileReader(configFile)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();

            int loaded = 0;
            // Keys with no registered binding are skipped. A bad entry, such as a non-string
            // value, throws into the catch below and stops the loop, but bindings applied before
            // it keep their new buttons.
            for (String key : root.keySet()) {
                ButtonBinding binding = BindingRegistry.getBinding(key);
                if (binding != null) {
                    String buttonCode = root.get(key).getAsString();
                    int[] buttons = parseButtonCode(buttonCode);
                    binding.setButtons(buttons);
                    loaded++;
                }
            }

            ControllerSupportMod.LOGGER.debug("[BindingConfig] Loaded {} custom bindings", loaded);

        } catch (Exception e) {
            ControllerSupportMod.LOGGER.error("[BindingConfig] Failed to load bindings", e);
        }
    }

    /**
     * Parses button code string to int array.
     * Supports combo buttons separated by + (e.g., "9+10")
     */
    private static int[] parseButtonCode(String code) {
        // Null, empty and "-1" all mean unbound. Otherwise each "+"-separated part is parsed on
        // its own: "9+10" gives [9, 10], and a part that is not a number becomes -1, so "x+3"
        // gives [-1, 3].
        if (code == null || code.isEmpty() || code.equals("-1")) {
            return new int[] { -1 };
        }

        String[] parts = code.split("\\+");
        int[] buttons = new int[parts.length];

        for (int i = 0; i < parts.length; i++) {
            try {
                buttons[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                buttons[i] = -1;
            }
        }

        return buttons;
    }

    /**
     * Resets all bindings to defaults.
     */
    public static void resetAll() {
        for (ButtonBinding binding : BindingRegistry.getAllBindings()) {
            binding.resetToDefault();
        }
        save();
    }
}
