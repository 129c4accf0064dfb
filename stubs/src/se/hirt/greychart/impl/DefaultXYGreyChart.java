/*
 * Stand-in for the GreyChart library (se.hirt.greychart): an empty XY chart, its background and
 * its two axes.
 */
package se.hirt.greychart.impl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class DefaultXYGreyChart {
	/**
	 * Paints only background and axes, unlike GreyChart, which also draws data.
	 */
	public void render(Graphics2D g, Rectangle bounds) {
		g.setColor(Color.WHITE);
		g.fill(bounds);
		g.setColor(Color.DARK_GRAY);
		g.drawLine(bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
		g.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height - 1);
	}
}
