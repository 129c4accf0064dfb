/*
 * Stand-in for the tool's UI plug-in (com.lansatra.mc.ui): font helpers.
 */
package com.lansatra.mc.ui.misc;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class FontToolkit {
	private FontToolkit() {
	}

	/**
	 * A new font like the given one, in the given style, and in the given height unless that is
	 * negative. The caller disposes it.
	 */
	public static Font deriveFont(Display display, Font font, int style, int height) {
		FontData[] data = font.getFontData();
		for (int i = 0; i < data.length; i++) {
			data[i].setStyle(style);
			if (height >= 0) {
				data[i].setHeight(height);
			}
		}
		return new Font(display, data);
	}
}
