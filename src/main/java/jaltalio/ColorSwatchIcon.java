/*
 * Paints a fixed-size colour swatch for Swing: the fill covers the whole width-by-height area, and
 * a grey outline is drawn on top of it.
 */
package jaltalio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A plain square of one colour with a grey edge.
 */
public class ColorSwatchIcon implements Icon {
	private final int width;
	private final int height;
	private final Color color;

	public ColorSwatchIcon(int width, int height, Color color) {
		this.width = width;
		this.height = height;
		this.color = color;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(color);
		g.fillRect(x, y, width, height);
		g.setColor(Color.GRAY);
		// drawRect spans one pixel more than its width and height, so one is subtracted to keep
		// the edge inside the fill; a 12 by 12 icon gets edges at x and x+11.
		g.drawRect(x, y, width - 1, height - 1);
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}
}
