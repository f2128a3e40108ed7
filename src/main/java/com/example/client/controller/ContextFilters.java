package com.example.client.controller;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Predefined context filters for button bindings.
 * Determines when a binding should be available based on the current game state.
 */
public class ContextFilters {

    // ---- Movement Contexts ----

    /** Only in-game with no screen open and player exists. */
    public static boolean inGame(Minecraft mc, ButtonBinding binding) {
        // Requires a player as well as no open screen, so this is false on the title screen.
        return mc.screen == null && mc.player != null;
    }

    /** Only when riding any Pokemon. */
    public static boolean ridingPokemon(Minecraft mc, ButtonBinding binding) {
        return mc.screen == null && mc.player != null && FlyingController.isRidingPokemon(mc);
    }

    /** Only when riding a ground Pokemon. */
    public static boolean ridingGroundPokemon(Minecraft mc, ButtonBinding binding) {
        return mc.screen == null && mc.player != null && FlyingController.isRidingGroundPokemon(mc);
    }

    /** Only when riding a flying Pokemon. */
    public static boolean ridingFlyingPokemon(Minecraft mc, ButtonBinding binding) {
        return mc.screen == null && mc.player != null && FlyingController.isRidingFlyingPokemon(mc);
    }

    // ---- Battle Contexts ----

    /** Only in Cobblemon battle screen. */
    public static boolean inBattle(Minecraft mc, ButtonBinding binding) {
        return mc.screen != null && isBattleScreen(mc.screen);
    }

    // ---- PC Contexts ----

    /** Only in Cobblemon PC screen. */
    public static boolean inPC(Minecraft mc, ButtonBinding binding) {
        return mc.screen != null && isPCScreen(mc.screen);
    }

    // ---- Party Contexts ----

    /** Only in party/summary screen. */
    public static boolean inParty(Minecraft mc, ButtonBinding binding) {
        return mc.screen != null && isPartyScreen(mc.screen);
    }

    // ---- Trade Contexts ----

    /** Only in Cobblemon trade screen. */
    public static boolean inTrade(Minecraft mc, ButtonBinding binding) {
        return mc.screen != null && isTradeScreen(mc.screen);
    }

    // ---- Pokedex Contexts ----

    /** Only in Pokedex screen. */
    public static boolean inPokedex(Minecraft mc, ButtonBinding binding) {
        return mc.screen != null && isPokedexScreen(mc.screen);
    }

    // ---- Combined Contexts ----

    /** Any Cobblemon screen (battle, PC, party, trade, pokedex). */
    public static boolean inAnyCobblemonScreen(Minecraft mc, ButtonBinding binding) {
        return mc.screen != null && isCobblemonScreen(mc.screen);
    }

    /** Any Cobblemon screen except the summary screen. */
    public static boolean inCobblemonScreenExceptSummary(Minecraft mc, ButtonBinding binding) {
        if (mc.screen == null) return false;
        // The name is lowercased and is the fully qualified name, so "summary" anywhere in the
        // package or class name excludes the screen.
        String className = mc.screen.getClass().getName().toLowerCase();
        if (className.contains("summary")) return false;
        return isCobblemonScreen(mc.screen);
    }

    /** Any screen is open. */
    public static boolean inAnyScreen(Minecraft mc, ButtonBinding binding) {
        return mc.screen != null;
    }

    /** Always available. */
    public static boolean always(Minecraft mc, ButtonBinding binding) {
        return true;
    }

    /** In vanilla inventory or container screens. */
    public static boolean inVanillaInventory(Minecraft mc, ButtonBinding binding) {
        if (mc.screen == null) return false;
        // These matches are case-sensitive. Screens that also match isCobblemonScreen are excluded
        // even when their names contain these words.
        String className = mc.screen.getClass().getName();
        return (className.contains("Inventory") ||
                className.contains("Container") ||
                className.contains("Chest") ||
                className.contains("Crafting")) &&
                !isCobblemonScreen(mc.screen);
    }

    /** Only when a screen is open. */
    public static boolean inClosableScreen(Minecraft mc, ButtonBinding binding) {
        // Same test as inAnyScreen.
        return mc.screen != null;
    }

    // ---- Helper Methods ----

    private static boolean isBattleScreen(Screen screen) {
        String className = screen.getClass().getName();
        // "Battle" already covers "BattleGUI", so any screen class whose name contains "Battle"
        // matches. The same holds for the broader name in each helper below.
        return className.contains("BattleGUI") || className.contains("Battle");
    }

    private static boolean isPCScreen(Screen screen) {
        String className = screen.getClass().getName();
        return className.contains("PCGUI") || className.contains("PCScreen");
    }

    private static boolean isPartyScreen(Screen screen) {
        String className = screen.getClass().getName();
        // Because "Summary" is included, summary screens also pass inParty.
        return className.contains("SummaryGUI") ||
                className.contains("PartyGUI") ||
                className.contains("Summary") ||
                className.contains("Party");
    }

    private static boolean isTradeScreen(Screen screen) {
        String className = screen.getClass().getName();
        return className.contains("TradeGUI") || className.contains("Trade");
    }

    private static boolean isPokedexScreen(Screen screen) {
        String className = screen.getClass().getName();
        return className.contains("PokedexGUI") || className.contains("Pokedex");
    }

    private static boolean isCobblemonScreen(Screen screen) {
        String className = screen.getClass().getName();
        // getName includes the package, so "cobblemon" in the package path is enough. A screen
        // from another package also passes if its name contains any of the helpers' words.
        return className.contains("cobblemon") ||
                isBattleScreen(screen) ||
                isPCScreen(screen) ||
                isPartyScreen(screen) ||
                isTradeScreen(screen) ||
                isPokedexScreen(screen);
    }
}
