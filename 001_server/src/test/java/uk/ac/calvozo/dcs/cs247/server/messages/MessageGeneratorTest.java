package uk.ac.calvozo.dcs.cs247.server.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import uk.ac.calvozo.dcs.cs247.server.Server;

public class MessageGeneratorTest {

	@After
	public void restoreDefaults() {
		Server.SEED = 2039;
		Server.RPS = 5;
		Server.DAYS = 12;
		Server.DAY_DURATION = 5;
	}

	@Test
	public void sameSeedGivesSameStream() {
		Server.SEED = 42;
		// Message ids are shared by all generators, so each stream is read whole before the next.
		List<String> first = stream(20);
		assertEquals(first, stream(20));
		Server.SEED = 43;
		assertNotEquals(first, stream(20));
	}

	private static List<String> stream(int count) {
		MessageGenerator g = new MessageGenerator();
		List<String> messages = new ArrayList<String>();
		for (int i = 0; i < count; i++)
			messages.add(g.nextMessage());
		return messages;
	}

	@Test
	public void streamEndsWithNullAfterConfiguredDays() {
		// 1 day of 1 minute at 1 per second: 60 messages, the last closes day 1.
		Server.RPS = 1;
		Server.DAY_DURATION = 1;
		Server.DAYS = 1;
		MessageGenerator g = new MessageGenerator();
		for (int i = 1; i < 60; i++)
			assertTrue(g.nextMessage() != null);
		assertTrue(g.nextMessage().endsWith("End of day 1\n"));
		assertNull(g.nextMessage());
	}

	@Test
	public void hourZeroSendsTheSurplus() {
		// Defaults: 1500 a day, 62 an hour, so hour 0 sends the surplus of 74, then 62 an hour.
		MessageGenerator g = new MessageGenerator();
		for (int i = 1; i < 74; i++)
			assertTrue(!g.nextMessage().contains("End of hour"));
		assertTrue(g.nextMessage().endsWith("End of hour 1\n"));
		for (int i = 1; i < 62; i++)
			assertTrue(!g.nextMessage().contains("End of hour"));
		assertTrue(g.nextMessage().endsWith("End of hour 2\n"));
	}
}
