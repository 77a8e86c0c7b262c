/*
 * Builds one processor's timeline as a colour strip with one column per pixel. Each added entry's
 * time is converted to a pixel width using VisualResolution, coloured by its type and appended
 * after the previous entry. The colours sit in an RGB array that grows on demand, and currentLeft
 * marks how many columns are in use. Marker entries are also kept in a list and drawn as black
 * bars at their own mark time when the panel paints. getImage and saveImage turn the whole array
 * into an 80-pixel-high bitmap.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.visual;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.MarkerTimeLineEntry;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.TimeLineEntry;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.TimeLineEntryType;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.util.TimeLineEntryListener;

public final class TimelinePanel extends JPanel implements TimeLineEntryListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Number of filled columns; the next entry starts at this x position.
	 */
	private int currentLeft;

	/*
	 * Colours
	 */
	private Color COMPUTATION_COLOUR = Color.RED;

	private Color WAIT_COLOUR = Color.WHITE;

	private Color SEND_COLOUR = Color.BLUE;

	private Color RECV_COLOUR = Color.GREEN;

	private Color MARKER_COLOUR = Color.BLACK;

	/**
	 * One row per pixel column, holding red, green and blue; the length is the capacity, not the
	 * used width.
	 */
	private int[][] image;

	private List<MarkerTimeLineEntry> markers;

	public TimelinePanel() {
		super(true);
		currentLeft = 0;
		image = new int[10000][3];
		markers = new LinkedList<MarkerTimeLineEntry>();
	}

	/**
	 * pixels is the total width needed. The array grows to the larger of that width plus 1000 and
	 * double the current length: a length of 10000 that needs 10040 grows to 20000. Used columns
	 * are copied and the rest stay zero.
	 */
	public int[][] resizeImage(int[][] img, int pixels) {
		int resizeTo = (int) Math.max(pixels + 1000, img.length * 2.0);

		int[][] resizedImage = new int[resizeTo][3];
		for (int i = 0; i < img.length; i++) {
			for (int j = 0; j < 3; j++) {
				resizedImage[i][j] = img[i][j];
			}

		}
		return resizedImage;
	}

	/**
	 * Capacity becomes zero, so the next entry triggers a resize to its width plus 1000.
	 */
	public void clear() {
		image = new int[0][3];
		currentLeft = 0;
	}

	/**
	 * Every column in the array is drawn, including unused capacity beyond currentLeft, so the
	 * bitmap is as wide as the array.
	 */
	public BufferedImage getImage() {
		BufferedImage buffIm = new BufferedImage(image.length, 80,
				BufferedImage.TYPE_3BYTE_BGR);
		Graphics graphics = buffIm.getGraphics();
		for (int i = 0; i < image.length; i++) {
			Color temp = new Color(image[i][0], image[i][1], image[i][2]);
			graphics.setColor(temp);
			graphics.drawLine(i, 0, i, 80);
		}
		graphics.dispose();
		return buffIm;
	}

	/**
	 * xfinish is a column count, not an end index: fill(100, 20, c) colours columns 100 to 119.
	 */
	public void fill(int xstart, int xfinish, Color clr) {
		for (int i = xstart; i < (xstart + xfinish); i++) {
			image[i][0] = clr.getRed();
			image[i][1] = clr.getGreen();
			image[i][2] = clr.getBlue();
		}
	}

	public void addTimeLineEntry(TimeLineEntry entry) {
		// The width is truncated: an entry lasting 3.7 times the time per pixel gives 3 columns,
		// and anything under one pixel gives none.
		int pixels = (int) (entry.getTimeInEntry() / VisualResolution
				.getPixelPer());

		Color thisEntryColor = Color.WHITE;
		if (entry.getType().equals(TimeLineEntryType.WAIT)) {
			thisEntryColor = WAIT_COLOUR;
		} else if (entry.getType().equals(TimeLineEntryType.COMPUTATION)) {
			thisEntryColor = COMPUTATION_COLOUR;
		} else if (entry.getType().equals(TimeLineEntryType.SEND)) {
			thisEntryColor = SEND_COLOUR;
		} else if (entry.getType().equals(TimeLineEntryType.RECV)) {
			thisEntryColor = RECV_COLOUR;
		} else if (entry.getType().equals(TimeLineEntryType.MARKER)) {
			// Markers get no colour of their own, so any time they span is filled white, like a
			// wait.
			markers.add((MarkerTimeLineEntry) entry);
		}
		// Zero-width entries neither draw anything nor advance currentLeft.
		if (pixels > 0) {
			try {
				if (image.length < (currentLeft + pixels)) {
					image = resizeImage(image, currentLeft + pixels);
				}
				fill(currentLeft, pixels, thisEntryColor);
			} catch (Exception x) {
				System.err.println(x);
				x.printStackTrace();
			}
			currentLeft += pixels;
			setSize(currentLeft, 80);
		}
	}

	public void saveImage(String file) {
		System.out.println("Saving Image to: " + file + " (PNG Format)");
		try {
			ImageIO.write(getImage(), "PNG", new File(file));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getPanelWidth() {
		return currentLeft;
	}

	@Override
	public void paint(Graphics g) {
		for (int i = 0; i < currentLeft; i++) {
			Color temp = new Color(image[i][0], image[i][1], image[i][2]);
			g.setColor(temp);
			g.drawLine(i, 0, i, 80);
		}
		// Space beyond the used width is painted in the wait colour.
		for (int i = currentLeft; i < getWidth(); i++) {
			g.setColor(WAIT_COLOUR);
			g.drawLine(i, 0, i, 80);
		}

		// DRAW MARKERS
		g.setColor(MARKER_COLOUR);
		for (int i = 0; i < markers.size(); i++) {
			MarkerTimeLineEntry entry = markers.get(i);
			// Markers are placed at their absolute mark time scaled by the current resolution, not
			// at currentLeft, and each is 7 pixels wide.
			int markStart = (int) (entry.getMarkTime() / VisualResolution
					.getPixelPer());
			g.fillRect(markStart, 0, 7, getHeight());
		}

	}

	@Override
	public void setVisible(boolean b) {
		// The argument is ignored: the panel is always shown and resized to its used width.
		super.setVisible(true);
		System.out.println("Showing Panels, please wait...");
		setSize(currentLeft, 80);
	}
}
