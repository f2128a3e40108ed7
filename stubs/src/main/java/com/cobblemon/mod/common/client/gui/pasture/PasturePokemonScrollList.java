// Stand-in for Cobblemon's scroll list of pastured Pokemon: rows 32 pixels apart.
package com.cobblemon.mod.common.client.gui.pasture;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

public class PasturePokemonScrollList extends ObjectSelectionList<PasturePokemonScrollList.PastureSlot> {
    public PasturePokemonScrollList(int x, int y) {
        super(Minecraft.getInstance(), 70, 136, y, 32);
        setX(x);
    }

    void add(UUID pokemonId) {
        addEntry(new PastureSlot(new PastureSlot.PasturePokemon(pokemonId)));
    }

    @Override
    public int getRowWidth() {
        return 62;
    }

    public static class PastureSlot extends ObjectSelectionList.Entry<PastureSlot> {
        final PasturePokemon pokemon;

        PastureSlot(PasturePokemon pokemon) {
            this.pokemon = pokemon;
        }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height,
                           int mouseX, int mouseY, boolean hovering, float partialTick) {
            // Each row is only a dark 29-pixel fill, while Cobblemon's own row also draws the
            // pastured Pokemon and its name.
            graphics.fill(left, top, left + width, top + 29, 0xFF303030);
        }

        @Override
        public List<? extends GuiEventListener> children() { return List.of(); }

        @Override
        public List<? extends NarratableEntry> narratables() { return List.of(); }

        public record PasturePokemon(UUID pokemonId) {
            public UUID getPokemonId() { return pokemonId; }
        }
    }
}
