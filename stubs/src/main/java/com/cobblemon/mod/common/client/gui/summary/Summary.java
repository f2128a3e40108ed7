// Stand-in for Cobblemon's summary screen (331x161, centred): the party slots on the right, the tabs
// along the top and the back button, clicked where the summary draws them; the main screen of the
// tab shown (the moves widget on MOVES) and the side screen (0 party, 1 move swap, 2 evolve).
// It implements SummaryAccessor as the loader's mixin would.
package com.cobblemon.mod.common.client.gui.summary;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.client.gui.summary.widgets.screens.moves.MovesWidget;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.mixin.client.SummaryAccessor;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Summary extends Screen implements SummaryAccessor {
    public static final int BASE_WIDTH = 331, BASE_HEIGHT = 161;
    private static final int[] TAB_X = {78, 109, 140, 171};

    private final List<Pokemon> party;
    private Pokemon selectedPokemon;
    private int mainScreenIndex, sideScreenIndex;
    private AbstractWidget mainScreen;

    public Summary(List<Pokemon> party) {
        super(Component.literal("Summary"));
        this.party = party;
        this.selectedPokemon = party.stream().filter(p -> p != null).findFirst().orElse(null);
    }

    @Override
    protected void init() {
        showMainScreen(mainScreenIndex);
    }

    private void showMainScreen(int index) {
        mainScreenIndex = index;
        // On every tab but MOVES this shows an empty widget labelled with the tab number, where
        // Cobblemon builds that tab's own widget.
        mainScreen = index == 1 && selectedPokemon != null
                ? new MovesWidget(selectedPokemon)
                : new AbstractWidget(0, 0, 0, 0, Component.literal("tab " + index)) {};
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int baseX = (width - BASE_WIDTH) / 2, baseY = (height - BASE_HEIGHT) / 2;
        for (int i = 0; i < party.size(); i++) {
            int x = baseX + 222 + (i % 2) * 51, y = baseY + 31 + (i / 2) * 32 + (i % 2) * 8;
            if (party.get(i) != null && inside(mouseX, mouseY, x, y, 46, 27)) {
                selectedPokemon = party.get(i);
                showMainScreen(mainScreenIndex);
                return true;
            }
        }
        for (int tab = 0; tab < TAB_X.length; tab++) {
            if (inside(mouseX, mouseY, baseX + TAB_X[tab], baseY - 1, 28, 12)) {
                showMainScreen(tab);
                return true;
            }
        }
        if (inside(mouseX, mouseY, baseX + 302, baseY + 145, 20, 14)) {
            onClose();
            return true;
        }
        return false;
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h;
    }

    public void displaySideScreen(int screen, Move move) {
        // Only the index is stored here and the move is ignored, so no side screen widget is built
        // as Cobblemon's summary does.
        sideScreenIndex = screen;
    }

    public Pokemon getSelectedPokemon() { return selectedPokemon; }

    public AbstractWidget getMainScreen() { return mainScreen; }

    public int getSideScreenIndex() { return sideScreenIndex; }

    public int getMainScreenIndex() { return mainScreenIndex; }

    public void invokeDisplaySideScreen(int screenIndex, Move move) { displaySideScreen(screenIndex, move); }

    @Override
    public String toString() {
        return "Summary selected=" + selectedPokemon + " tab=" + mainScreenIndex + " side=" + sideScreenIndex;
    }
}
