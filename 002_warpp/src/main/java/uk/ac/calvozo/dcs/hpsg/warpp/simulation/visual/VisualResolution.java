package uk.ac.calvozo.dcs.hpsg.warpp.simulation.visual;

/**
 * Global scale. Set it before entries are added, since pixel widths are fixed at that point.
 */
public final class VisualResolution {

	/** Simulated time covered by one pixel. */
	private static double pixPer = 5e-07;

	public static final void setPixelPer(double v) {
		pixPer = v;
	}

	public static final double getPixelPer() {
		return pixPer;
	}
}
