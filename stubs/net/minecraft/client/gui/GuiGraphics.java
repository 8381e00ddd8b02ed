// Stand-in for Minecraft's GuiGraphics: draws into an image, one image pixel per GUI pixel.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public final BufferedImage image;
    private final Graphics2D graphics;

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        graphics.setColor(new Color(color, true));
        // AWT places text by its baseline, so y + 8 puts the top of the text near y, where the
        // game places it.
        graphics.drawString(text.getString(), x, y + 8);
        return x + font.width(text.getString());
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text.getString()) / 2, y, color);
    }

    /** Item art is not drawn: a placeholder square stands where the item goes. */
    public void renderFakeItem(ItemStack stack, int x, int y) {
        fill(x, y, x + 16, y + 16, 0xFF9A9A9A);
    }
}
