// Stand-in for Cobblemon's pasture panel in the PC: the list of pastured Pokemon and Recall All,
// which sends the take-back packet for each of them.
package com.cobblemon.mod.common.client.gui.pasture;

import com.cobblemon.mod.common.net.messages.server.pasture.UnpasturePokemonPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PastureWidget extends AbstractWidget {
    private final PasturePokemonScrollList pastureScrollList;
    private final Button recallButton;

    public PastureWidget(PasturePCGUIConfiguration configuration, int x, int y) {
        super(x, y, 82, 175, Component.literal("Pasture"));
        pastureScrollList = new PasturePokemonScrollList(x + 2, y + 13);
        configuration.getPasturedPokemon().forEach(pastureScrollList::add);
        recallButton = Button.builder(Component.literal("Recall All"), b -> {
            for (PasturePokemonScrollList.PastureSlot slot : pastureScrollList.children()) {
                new UnpasturePokemonPacket(configuration.getPastureId(), slot.pokemon.getPokemonId()).sendToServer();
            }
        }).bounds(x + 6, y + 153, 70, 17).build();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(Minecraft.getInstance().font, "Pasture", getX() + 2, getY() + 2, 0xFFFFFF, false);
        pastureScrollList.render(graphics, mouseX, mouseY, partialTick);
        recallButton.render(graphics, mouseX, mouseY, partialTick);
    }
}
