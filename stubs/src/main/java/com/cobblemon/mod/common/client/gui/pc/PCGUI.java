// Stand-in for Cobblemon's PC screen (also opened for a pasture): PC, party, configuration, the
// storage widget and the preview of the Pokemon selected.
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.client.gui.pasture.PasturePCGUIConfiguration;
import com.cobblemon.mod.common.client.gui.pasture.PastureWidget;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PCGUI extends Screen {
    public static final int BASE_WIDTH = 349, BASE_HEIGHT = 205;

    private final ClientPC pc;
    private final ClientParty party;
    private final PCGUIConfiguration configuration;
    private StorageWidget storage;
    private PastureWidget pastureWidget;
    private Pokemon previewPokemon;
    private boolean isPreviewInParty;

    public PCGUI(ClientPC pc, ClientParty party, PCGUIConfiguration configuration) {
        super(Component.literal("PC"));
        this.pc = pc;
        this.party = party;
        this.configuration = configuration;
    }

    @Override
    protected void init() {
        int x = (width - BASE_WIDTH) / 2, y = (height - BASE_HEIGHT) / 2;
        if (configuration instanceof PasturePCGUIConfiguration pasture) {
            pastureWidget = new PastureWidget(pasture, x + 85 + 182, y + 27);
        }
        storage = new StorageWidget(pc, pastureWidget);
    }

    public ClientPC getPc() { return pc; }

    public ClientParty getParty() { return party; }

    public PCGUIConfiguration getConfiguration() { return configuration; }

    public void setPreviewPokemon(Pokemon pokemon, boolean isParty) {
        // Unlike Cobblemon's PCGUI, this stub reports each change of the previewed Pokemon to the
        // host as a "preview:" line.
        if (pokemon != previewPokemon) standin.GameHost.say("preview: " + (pokemon == null ? "none" : pokemon));
        previewPokemon = pokemon;
        isPreviewInParty = isParty;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only text and the pasture panel are drawn here, unlike Cobblemon, whose screen also
        // draws its textures and widgets.
        int x = (width - BASE_WIDTH) / 2, y = (height - BASE_HEIGHT) / 2;
        graphics.drawString(font, "Box " + (storage.getBox() + 1), x + 85, y + 15, 0xFFFFFF, false);
        graphics.drawString(font, "Preview: " + (previewPokemon == null ? "-" : previewPokemon), x + 5, y + 15, 0xFFFFFF, false);
        if (pastureWidget != null) pastureWidget.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public String toString() {
        return "PCGUI box=" + storage.getBox() + " preview=" + previewPokemon + (isPreviewInParty ? " (party)" : "")
                + (pastureWidget != null ? " pasture" : "");
    }
}
