/*
 * Drives two preload profile listeners directly with entry and exit events and checks the text
 * they print.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profile.preload;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import uk.ac.calvozo.dcs.hpsg.warpp.Samples;
import uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.output2text.Profile2ConsoleOutput;
import uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.stats.StatisticGeneratorListener;

public class ListenersTest {

    /** 1.2 s inclusive with 0.5 s in a child leaves 0.7 s of own time (a nanosecond borrow). */
    @Test
    public void ownTimeBorrowsASecond() throws Exception {
        StatisticGeneratorListener l = new StatisticGeneratorListener();
        String out = Samples.out(() -> {
            // Events pass seconds, nanoseconds and true for an entry. Here main runs from 1.9 s to
            // 3.1 s, which is 1.2 s, and child runs from 2.0 s to 2.5 s, which is 0.5 s.
            l.process(null, "", "main", 1, 900000000, true);
            l.process(null, "", "child", 2, 0, true);
            l.process(null, "", "child", 2, 500000000, false);
            l.process(null, "", "main", 3, 100000000, false);
            l.processComplete();
        });
        assertTrue(out, out.contains("1.200000000         0.500000000         0.700000000         1"));
    }

    /** Nanoseconds are printed with their leading zeros. */
    @Test
    public void consolePadsNanoseconds() throws Exception {
        // Second 1 plus 1400000 ns must print as 1.001400000, with the nanoseconds padded to nine
        // digits.
        String out = Samples.out(() -> new Profile2ConsoleOutput().process(null, "", "main", 1, 1400000, true));
        assertTrue(out, out.startsWith("1.001400000 E"));
    }
}
