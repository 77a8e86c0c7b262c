/*
 * Tests that NetworkProfileParser fills a NetworkProfileTable from two file layouts. In one,
 * profiles are linked to processor pairs. In the other, values alternate between latency and
 * bandwidth per pair, and equal profiles are shared. Each table is built with a default entry, so
 * lookups for pairs that no file line sets return that entry's distinctive numbers.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class NetworkProfileParserTest {

	private static NetworkProfileTable parse(InputStream in) throws Exception {
		// The entry's values are chosen so that a result of 91 or 92 can only have come from this
		// default and not from the parsed file.
		NetworkProfileTable table = new NetworkProfileTable(
				new NetworkProfileEntry(0, 9, 91, 92, 93, 8, 81, 82, 83), 0.1);
		new NetworkProfileParser(in).NetworkProfileTable(table);
		return table;
	}

	@Test
	public void profileFormatLinksPairToProfile() throws Exception {
		NetworkProfileTable t = parse(getClass().getResourceAsStream("/network_profiles.net"));
		assertEquals(1.5E-6, t.getLatencyAt(0, 1, 2048), 0);
		assertEquals(5.0E-10, t.getBandwidthAt(0, 1, 65536), 0);
		// The same pair gives different bandwidths at 65536 and at 100000 bytes, so the lookup
		// picks a range by message size.
		assertEquals(1.0E-9, t.getBandwidthAt(0, 1, 100000), 0);
		// Pair 1,0 is not set by this file, so the latency falls back to the default entry.
		assertEquals(92, t.getLatencyAt(1, 0, 2048), 0);
	}

	@Test
	public void pairFormatAlternatesLatencyAndBandwidthAndSharesProfiles() throws Exception {
		NetworkProfileTable t = parse(getClass().getResourceAsStream("/network_pairs.net"));
		assertEquals(2, t.countProfiles());
		assertEquals(1.0E-6, t.getLatencyAt(1, 0, 1024), 0);
		assertEquals(3.0E-9, t.getBandwidthAt(1, 0, 4096), 0);
		assertEquals(7.0E-6, t.getLatencyAt(2, 3, 100000), 0);
		assertEquals(91, t.getLatencyAt(3, 2, 10), 0);
		// Empty input is valid and adds no profiles.
		assertEquals(0, parse(new ByteArrayInputStream(new byte[0])).countProfiles());
	}

	@Test
	public void malformedLinesAreParseErrors() throws Exception {
		// Each line must throw ParseException; fail reports the line that was wrongly accepted.
		for (String line : new String[] { "0,1, 2.5;", "0,1,5.0E-6,1.0E-9;", "PROFILE { 1, 1.0 }" }) {
			try {
				parse(new ByteArrayInputStream(line.getBytes()));
				fail(line);
			} catch (ParseException expected) {
			}
		}
	}
}
