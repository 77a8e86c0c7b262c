/*
 * Tests that SimualtionTimeLineParser.Render adds to a panel only the timeline records that belong
 * to the given processor. The tests read the effect through the panel widths at a fixed pixel
 * scale. They also check that a cleared panel paints with zero width and that a record without its
 * time field is rejected.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.visual.parser;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import org.junit.Test;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.visual.TimelineGroupPanel;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.visual.TimelinePanel;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.visual.VisualResolution;

public class SimualtionTimeLineParserTest {

	private static final String TIMELINE = "C,0,0.25;\nW,1,0.5;\nH,1,1,2,0,0.5,7,42;\n"
			+ "S,0,1;\nR,1,0.125;\nM,0,0.375;\n";

	@Test
	public void eachProcessorGetsOnlyItsOwnEntries() throws Exception {
		// The scale is set at the start of each test, because the expected widths depend on it.
		VisualResolution.setPixelPer(1.0 / 64);
		TimelineGroupPanel group = new TimelineGroupPanel(2);
		for (int i = 0; i < 2; i++) {
			// Each pass gets a fresh stream and parser over the same text and renders only
			// processor i into the shared group.
			new SimualtionTimeLineParser(new ByteArrayInputStream(TIMELINE.getBytes())).Render(group, i);
		}
		assertEquals(16 + 64, group.getTimelinePanel(0).getPanelWidth());
		// Different widths for the two panels show that each one drew only its own records.
		assertEquals(32 + 8, group.getTimelinePanel(1).getPanelWidth());
	}

	@Test
	public void clearedPanelRepaintsEmpty() throws Exception {
		VisualResolution.setPixelPer(1.0 / 64);
		TimelineGroupPanel group = new TimelineGroupPanel(1);
		new SimualtionTimeLineParser(new ByteArrayInputStream(TIMELINE.getBytes())).Render(group, 0);
		TimelinePanel panel = group.getTimelinePanel(0);
		panel.clear();
		// Painting onto an off-screen image checks that drawing a cleared panel does not fail.
		panel.paint(new BufferedImage(100, 80, BufferedImage.TYPE_3BYTE_BGR).getGraphics());
		assertEquals(0, panel.getPanelWidth());
	}

	@Test(expected = ParseException.class)
	public void recordWithoutTimeIsAParseError() throws Exception {
		// A C record with a processor but no time does not match the grammar.
		new SimualtionTimeLineParser(new ByteArrayInputStream("C,0;".getBytes())).Render(
				new TimelineGroupPanel(1), 0);
	}
}
