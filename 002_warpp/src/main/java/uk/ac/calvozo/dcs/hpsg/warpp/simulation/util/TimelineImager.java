/*
 * Renders processor timelines as coloured bars, using one pixel per 1/50000 of an entry's time and
 * at least one pixel per entry so that short entries stay visible. The list method stacks one
 * 80-pixel row per timeline, adds rank labels and a 25-tick time scale below, and saves a BMP. The
 * single method draws one bare row and saves it as PNG. Both first sum the pixel lengths to size
 * the image, then walk the entries again, choosing a colour by type and moving the left edge
 * along.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.TimeLine;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.TimeLineEntry;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.TimeLineEntryType;

public class TimelineImager {
	
	public static final Color COMPUTATION_COLOUR = Color.RED;
	public static final Color NETWORK_SEND_COLOUR = Color.BLUE;
	public static final Color NETWORK_RECV_COLOUR = Color.GREEN;
	public static final Color WAIT_COLOUR = Color.WHITE;
	
	public static void createTimeLineImage(List<TimeLine> tls) {
		
		int totalTime = 0;
		int maxTotalTime = 0;
		double maxActualTotalTime = 0;
		
		for(TimeLine nxtTL : tls) {
			totalTime = 0;
			for(TimeLineEntry entry : nxtTL.getTimeLineEntries()) {					
				// Example: an entry of 0.0001 gives 5 px, while one of 0.00001 truncates to 0 and
				// is raised to 1.
				totalTime += Math.max(1, (int) (entry.getTimeInEntry() * 50000.0));
			}
			
			// The real total time is kept apart from the pixel total because the one-pixel minimum
			// can make them differ; the scale labels use the real value.
			maxActualTotalTime = Math.max(maxActualTotalTime, nxtTL.totalTimeLine());
			maxTotalTime = Math.max(maxTotalTime, totalTime);
		}
		
		// The 50 pixels on the left hold the rank labels, and the height adds one extra 80-pixel
		// band for the scale.
		int width = maxTotalTime + 50;
		int height = 80 * (tls.size() + 1);

		System.out.println("Creating TimeLine Image: " + width + " x " + height + " for processors: [0," + tls.size() + "]");
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, width, height);
		graphics.setFont(new Font("SansSerif", Font.PLAIN, 20));
		
		int left = 50;
		int top = 20;
		
		for(int j = 0; j < tls.size(); j++) {
			TimeLine nxtTL = tls.get(j);
			left = 50;
			System.out.println("Imaging Timeline [Processor=" + j + "] from Top=" + top + " left=" + left);

			graphics.setColor(Color.BLACK);
			graphics.drawString("" + j, 5, top + 50);
			
			for(TimeLineEntry entry : nxtTL.getTimeLineEntries()) {		
				
				Color regionColor = Color.WHITE;
				if(entry.getType().equals(TimeLineEntryType.COMPUTATION)) {
					regionColor = COMPUTATION_COLOUR;
				} else if(entry.getType().equals(TimeLineEntryType.SEND)) {
					regionColor = NETWORK_SEND_COLOUR;
				} else if(entry.getType().equals(TimeLineEntryType.RECV)) {
					regionColor = NETWORK_RECV_COLOUR;
				} else if(entry.getType().equals(TimeLineEntryType.WAIT)) {
					regionColor = WAIT_COLOUR;
				} else {
					// Unknown types keep the white default after this message, so they draw like
					// waits.
					System.err.println("Unknown TimeLine Type.");
				}
				
				graphics.setColor(regionColor);
				
				int right = left +  Math.max(1, (int) (entry.getTimeInEntry() * 50000.0));

				graphics.fillRect(left, top, right, 80);
				left = right;
			}
			
			// After the last entry, the rest of the row out to the image width is painted as
			// waiting time.
			graphics.setColor(WAIT_COLOUR);
			graphics.fillRect(left, top, width - left, 80);
			
			top += 80;
		}
				
		graphics.setColor(Color.WHITE);
		graphics.fillRect(left, top, width, height - top);

		graphics.setColor(Color.BLACK);
		System.out.println("Creating time line scale [25," + (top+10) + "] to [" + width + ",2]");
		graphics.fillRect(50, top+10, width, 2);
				
		int nextTick = 50;
		// This is integer division: with maxTotalTime=1000 the ticks fall every 40 pixels from
		// x=50, and a total under 25 pixels puts every tick at x=50.
		int tickWidth = maxTotalTime / 25;
		// Labels step by a 25th of the longest real timeline, so tick i is labelled i times that
		// step, starting from 0.
		double timeTickWidth = maxActualTotalTime / 25;
		double currentTime = 0;
		
		graphics.setFont(new Font("Serif", Font.PLAIN, 22));
		for(int i = 0; i < 25; i++) {
			graphics.drawLine(nextTick, top+10, nextTick, top+15);
			graphics.drawString("" + currentTime, nextTick, top + 30);
			nextTick += tickWidth;
			currentTime += timeTickWidth;
		}
		
		try {
			ImageIO.setUseCache(true);
			// Passing null makes ImageIO use the system default temporary directory for its cache.
			ImageIO.setCacheDirectory(null);
			System.out.println("Writing Image to: timeline_0_" + tls.size() + ".bmp");
			// The file name records the timeline count, e.g. timeline_0_4.bmp for four timelines,
			// and is written to the working directory.
			ImageIO.write(image, "BMP", new File("timeline_0_" + tls.size() + ".bmp"));
		} catch (IOException e) {
			System.err.println("Error writing out timeline image.");
			e.printStackTrace();
		}		
	}

	public static void createTimeLineImage(int id, TimeLine tl) {
		
		int totalTimeLeft = 0;
		int totalTimeRight = 0;
		
		for(TimeLineEntry entry : tl.getTimeLineEntries()) {					
			totalTimeRight = totalTimeLeft + Math.max(1, (int) (entry.getTimeInEntry() * 50000.0));
			totalTimeLeft = totalTimeRight;
		}

		// With no entries the width is 0, which BufferedImage rejects with
		// IllegalArgumentException.
		int width = totalTimeRight;
		int height = 80;

		System.out.println("Creating TimeLine Image: " + width + " x " + height + " for Processor: " + id);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.BLACK);
		graphics.fillRect(0, 0, width, height);
		
		int left = 0;
		for(TimeLineEntry entry : tl.getTimeLineEntries()) {		
			
			Color regionColour = Color.WHITE;
			if(entry.getType().equals(TimeLineEntryType.COMPUTATION)) {
				regionColour = COMPUTATION_COLOUR;
			} else if(entry.getType().equals(TimeLineEntryType.SEND)) {
				regionColour = NETWORK_SEND_COLOUR;
			} else if(entry.getType().equals(TimeLineEntryType.RECV)) {
				regionColour = NETWORK_RECV_COLOUR;
			} else if(entry.getType().equals(TimeLineEntryType.WAIT)) {
				regionColour = WAIT_COLOUR;
			} else {
				System.err.println("Unknown TimeLine Type.");
			}
			
			graphics.setColor(regionColour);
			
			int right = left +  Math.max(1, (int) (entry.getTimeInEntry() * 50000.0));
			graphics.fillRect(left, 0, right, height);
			
			left = right;
		}
				
		try {
			// The file name carries no extension, e.g. timeline_3 for processor 3, although the
			// content is PNG.
			ImageIO.write(image, "PNG", new File("timeline_" + id));
		} catch (IOException e) {
			System.err.println("Error writing out timeline image for processor: " + id);
			e.printStackTrace();
		}		
	}
}
