/*
 * Container that holds one TimelinePanel per processor, indexed by processor ID; the visualizer
 * fills these panels and then lays them out. Its own paint draws nothing. It only resizes the
 * group to the widest panel image plus a 25-pixel margin, with 80 pixels per panel and one spare
 * row.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.visual;

import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.util.TimeLineEntryCollectionHolder;

public class TimelineGroupPanel extends JPanel implements
		TimeLineEntryCollectionHolder {

	private static final long serialVersionUID = 1L;

	private List<TimelinePanel> panels;

	public TimelineGroupPanel(int pnlCount) {
		initialize();
		panels = new LinkedList<TimelinePanel>();
		for (int i = 0; i < pnlCount; i++) {
			panels.add(new TimelinePanel());
		}
		// Panels are stacked 80 pixels apart at x=25, which suits the absolute positioning set by
		// setLayout(null) below.
		for (int i = 0; i < pnlCount; i++) {
			panels.get(i).setSize(0, 80);
			panels.get(i).setVisible(true);
			panels.get(i).setLocation(25, (80 * i));
		}
		setLayout(null);
		setSize(0, (pnlCount + 1) * 80);
	}

	/**
	 * An out-of-range ID prints a warning but still reaches panels.get, which throws
	 * IndexOutOfBoundsException.
	 */
	public TimelinePanel getTimelinePanel(int procID) {
		if (procID >= panels.size()) {
			System.err
					.println("Tried to get a panel which has not been simulated.");
		}
		return panels.get(procID);
	}

	public int countPanels() {
		return panels.size();
	}

	/**
	 * The GridBagLayout set here is replaced by the null layout at the end of the constructor.
	 */
	private void initialize() {
		this.setSize(300, 200);
		this.setLayout(new GridBagLayout());
	}

	@Override
	public void paint(Graphics g) {
		int maxWidth = 0;
		for (int i = 0; i < panels.size(); i++) {
			// getImage builds a full bitmap of each panel, so every paint call allocates one image
			// per panel.
			maxWidth = Math.max(panels.get(i).getImage().getWidth(), maxWidth);
		}
		setSize(maxWidth + 25, (countPanels() + 1) * 80);
	}

}
