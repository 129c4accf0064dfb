/*
 * Stand-in for the GreyChart library (se.hirt.greychart): a Swing component painting its chart.
 */
package se.hirt.greychart;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

import se.hirt.greychart.impl.DefaultXYGreyChart;

public class GreyChartPanel extends JComponent {
	private static final long serialVersionUID = 1L;

	private final DefaultXYGreyChart m_chart;

	public GreyChartPanel(DefaultXYGreyChart chart) {
		m_chart = chart;
	}

	protected void paintComponent(Graphics g) {
		m_chart.render((Graphics2D) g, new Rectangle(0, 0, getWidth(), getHeight()));
	}
}
