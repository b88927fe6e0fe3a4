// Stand-in for Minecraft's InventoryScreen: only its entity-preview helper, which here draws a plain box with the entity type's name.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {
    }

    /** Draws the entity into the box (x1, y1)-(x2, y2): no 3D model here, a filled box and the type's name. */
    public static void renderEntityInInventoryFollowsMouse(GuiGraphics graphics, int x1, int y1, int x2, int y2, int scale,
            float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        Font font = Minecraft.getInstance().font;
        graphics.fill(x1 + 6, y1 + 6, x2 - 6, y2 - 6, 0xFF4A5A3A);
        String name = entity.getType().getDescription().getString();
        graphics.drawString(font, name, (x1 + x2 - font.width(name)) / 2, (y1 + y2 - font.lineHeight) / 2, 0xFFFFFFFF, true);
    }
}
