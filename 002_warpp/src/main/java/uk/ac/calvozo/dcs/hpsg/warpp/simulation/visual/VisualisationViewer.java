/*
 * A 1024 by 768 window with a fixed title; closing it exits the whole JVM.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.visual;

import javax.swing.JFrame;

/**
 * The timeline viewer's window.
 */
public class VisualisationViewer extends JFrame {

	private static final long serialVersionUID = 1L;

	public VisualisationViewer()
	{
		super("WARPP Timeline Viewer");
		setSize(1024, 768);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
