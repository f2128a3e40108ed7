/*
 * Groups bindings under one key, derives a prefixed translation key from it, and keeps an ordered
 * list with no repeated bindings. ButtonBinding.Builder.build adds each binding here through
 * addBinding, and the bindings screen reads getBindings to lay out its rows.
 */
package com.example.client.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * Category for organizing button bindings.
 */
public class ButtonCategory {

    private final String key;
    private final String translationKey;
    private final List<ButtonBinding> bindings = new ArrayList<>();

    public ButtonCategory(String key) {
        this.key = key;
        this.translationKey = "controller.cobblemon.category." + key;
    }

    public String getKey() {
        return key;
    }

    public String getTranslationKey() {
        return translationKey;
    }

    /**
     * Returns the live list rather than a copy, so a change made by a caller shows up in the
     * category.
     */
    public List<ButtonBinding> getBindings() {
        return bindings;
    }

    public void addBinding(ButtonBinding binding) {
        // contains uses equals, which ButtonBinding does not override, so only the same instance
        // counts as a duplicate and a second add of it is ignored.
        if (!bindings.contains(binding)) {
            bindings.add(binding);
        }
    }

    public void addBindings(ButtonBinding... bindings) {
        for (ButtonBinding binding : bindings) {
            addBinding(binding);
        }
    }

    @Override
    public String toString() {
        return "ButtonCategory{key='" + key + "', bindings=" + bindings.size() + "}";
    }
}
