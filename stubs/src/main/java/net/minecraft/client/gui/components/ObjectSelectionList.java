// Stand-in for Minecraft's ObjectSelectionList: a selection list of plain entries.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;

/**
 * Minecraft's extends AbstractSelectionList, not ContainerObjectSelectionList as here.
 */
public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends ContainerObjectSelectionList<E> {
    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(minecraft, width, height, y, itemHeight);
    }

    public abstract static class Entry<E extends Entry<E>> extends ContainerObjectSelectionList.Entry<E> {
    }
}
