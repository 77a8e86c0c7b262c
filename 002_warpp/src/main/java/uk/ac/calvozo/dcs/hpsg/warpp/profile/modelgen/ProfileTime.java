package uk.ac.calvozo.dcs.hpsg.warpp.profile.modelgen;

/**
 * Utility class. Datatype to store profiled times for functions or call graph edges.
 * Time is in Seconds (Integer) and Nanoseconds (also integer).
 *
 */

public class ProfileTime {
    protected long seconds = 0;
    protected long nanoseconds = 0;


    /**
     * Example: 2 s and 500000000 ns give 2500000000. A long holds about 292 years of nanoseconds.
     */
    public long convertToAllNano(){
        return (seconds * 1000000000L) + nanoseconds;
    }

    public long getSeconds() {
        return seconds;
    }

    public long getNanoSeconds() {
        return nanoseconds;
    }

    public void addSeconds(long s) {
        seconds += s;
    }

    /**
     * Carries whole seconds out, so nanoseconds stay below one second after positive additions.
     */
    public void addNanoSeconds(long ns) {
        nanoseconds += ns;
        if (nanoseconds >= 1000000000L) {
            seconds += nanoseconds / 1000000000L;
            nanoseconds = nanoseconds % 1000000000L;
        }
    }

}
