// Stand-in for Minecraft's container screen: a titled menu of slots, drawn as a grid nine wide.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private final T menu;

    public AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Slots are placed by index, nine a row; the game draws each at its slot's own position.
        int left = (width - 9 * 18) / 2;
        graphics.text(font, title, left, 6, 0xFF404040, false);
        for (int i = 0; i < menu.slots.size(); i++) {
            graphics.item(menu.slots.get(i).getItem(), left + i % 9 * 18, 18 + i / 9 * 18);
        }
    }
}
