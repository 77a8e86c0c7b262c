/*
 * Command-line viewer that draws per-processor simulation timelines in a scrollable window and can
 * also save them as a PNG. It takes a processor count, a timeline file, an optional time-per-pixel
 * scale and an optional "render=yes" flag. The file is parsed once per processor, and each pass
 * fills that processor's TimelinePanel inside a shared TimelineGroupPanel. The panels are then
 * laid out in a FormLayout grid, one row per processor, each labelled with its index. The scale
 * must be stored in VisualResolution before parsing, because TimelinePanel converts entry times to
 * pixels with it as entries are added.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.visual;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.visual.parser.SimualtionTimeLineParser;

public class TimeLineVisualizer {

	public static void main(String[] args) {

		if (args.length < 2) {
			System.err.println("Error - not enough arguments!");
			System.err.println("java TimeLineVisualizer cpus file");
		} else {
			int npes = Integer.parseInt(args[0]);
			String file = args[1];

			System.out.println("Loading: " + file + " for: " + npes
					+ " processors...");
			System.out
					.println("Rendering View, this will take a long time, please wait...");

			TimelineGroupPanel tgPnl = new TimelineGroupPanel(npes);
			/*
			 * The timeline grows dynamically, so the value below should be
			 * adjusted accordingly to give the best results.
			 */
			double pixelPer = VisualResolution.getPixelPer();
			// A third argument overrides the time covered by one pixel, so a larger value gives a
			// narrower timeline.
			if (args.length > 2) {
				pixelPer = Double.parseDouble(args[2]);
			}

			boolean render = false;
			if (args.length > 3) {
				// A fourth argument other than "render=yes" (case ignored) leaves PNG output off.
				render = args[3].equalsIgnoreCase("render=yes");
			}
			VisualResolution.setPixelPer(pixelPer);

			ImageIO.setUseCache(true);
			// With a null cache directory, ImageIO keeps its disk cache in the system default
			// temporary directory.
			ImageIO.setCacheDirectory(null);

			try {
				// A new stream is opened on the same file for every processor, so the file is read
				// npes times.
				for (int i = 0; i < npes; i++) {
					System.out.println("Processing Timeline for Processor: "
							+ i);
					SimualtionTimeLineParser stlP = new SimualtionTimeLineParser(
							new FileInputStream(file));
					stlP.Render(tgPnl, i);
				}

				VisualisationViewer viewer = new VisualisationViewer();
				viewer.getContentPane().setLayout(new BorderLayout());

				// Each processor gets a 20px row and a 2px gap, and a final 2px row is added; for
				// npes=2 this gives "20px,2px,20px,2px,2px".
				String vertLayout = "";
				for (int i = 0; i < npes; i++) {
					vertLayout += "20px,2px,";
				}
				vertLayout += "2px";

				int next_y = 1, maxWidth = 0;
				for (int i = 0; i < npes; i++) {
					maxWidth = Math.max(tgPnl.getTimelinePanel(i)
							.getPanelWidth(), maxWidth);
				}
				// Column 2 holds the index labels and column 4 holds the timelines, fixed at the
				// widest panel width found above.
				FormLayout layout = new FormLayout("6px,pref:grow,6px,"
						+ maxWidth + ",6px", vertLayout);
				CellConstraints cc = new CellConstraints();
				JPanel viewPanel = new JPanel();
				viewPanel.setLayout(layout);
				for (int i = 0; i < npes; i++) {
					maxWidth = Math.max(
							tgPnl.getTimelinePanel(i).getPanelWidth(),
							maxWidth);
					System.out.println("Processor: " + i + " has width of: "
							+ tgPnl.getTimelinePanel(i).getPanelWidth());
					tgPnl.getTimelinePanel(i).setSize(
							tgPnl.getTimelinePanel(0).getPanelWidth(), 80);
					viewPanel.add(tgPnl.getTimelinePanel(i), cc.xy(4, next_y));
					viewPanel.add(new JLabel("" + i), cc.xy(2, next_y));
					// Timelines go in rows 1, 3, 5 and so on, which are the 20px rows; the even
					// rows are the gaps.
					next_y += 2;
				}
				viewPanel.setSize(maxWidth, 80 * (npes + 1));

				JScrollPane spane = new JScrollPane(viewPanel);
				spane
						.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
				spane
						.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				viewer.getContentPane().add(spane, BorderLayout.CENTER);

				viewer.setVisible(true);

				if (render) {
					// A PNG failure is reported here, so the window stays open and the completion
					// message is still printed.
					try {
						// The image takes viewPanel's current width and height and is written to
						// timeline_output.png in the working directory.
						BufferedImage image = new BufferedImage(viewPanel
								.getWidth(), viewPanel.getHeight(),
								BufferedImage.TYPE_3BYTE_BGR);
						viewPanel.paint(image.getGraphics());
						System.out.println("Writing timeline to image file...");
						ImageIO.write(image, "PNG", new File(
								"timeline_output.png"));
						System.out.println("Output timeline_output.png Successfully.");
					} catch (Exception x) {
						System.err
								.println("Unable to output PNG for timeline.");
						x.printStackTrace();
					}
				}

				System.out.println("Rendering is now complete.");
			} catch (Exception x) {
				System.err.println("Error: " + x.getMessage());
				x.printStackTrace();
			}
		}

	}

}
