/*
 * Tests that GlobalsParser.Globals reads a globals resource into a table keyed by name. Integers
 * come back as IntegerSimulationNumber and decimals as DoubleSimulationNumber. Strings keep their
 * quotes and flags become Boolean. An assignment without its semicolon is a parse error.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.globalsparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import org.junit.Test;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number.DoubleSimulationNumber;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.number.IntegerSimulationNumber;

public class GlobalsParserTest {

	@Test
	public void readsEachValueTypeAsTheSimulatorUsesIt() throws Exception {
		Hashtable<String, Object> g = new GlobalsParser(getClass()
				.getResourceAsStream("/globals.txt")).Globals();
		assertEquals(4, g.size());
		assertTrue(g.get("NPROCS") instanceof IntegerSimulationNumber);
		assertEquals(8, ((IntegerSimulationNumber) g.get("NPROCS")).intValue());
		assertTrue(g.get("_latency") instanceof DoubleSimulationNumber);
		// A delta of 0 means the parsed double must equal the written literal exactly.
		assertEquals(1.2345E-5, ((DoubleSimulationNumber) g.get("_latency")).toDouble(), 0);
		assertEquals("\"spreadsheet\"", g.get("printStyle"));
		assertEquals(Boolean.TRUE, g.get("flag"));
	}

	@Test(expected = ParseException.class)
	public void missingSemicolonIsAParseError() throws Exception {
		// The first assignment has no semicolon, so the parser reaches the next name while it
		// still expects one.
		new GlobalsParser(new ByteArrayInputStream("NPROCS = 4\nLATENCY = 1.0;".getBytes())).Globals();
	}
}
