package uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkparser;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.GlobalStore;

/**
 * Stores a two dimensional map of timing information for processors.
 */
public final class NetworkTimingTable {

    /**
     * The two dimensional table of processors.
     */
    private final SparseTable table;

    /**
     * Valid processor indices are below this count, and the sparse table is sized to it.
     */
    private int processors;

    /**
     * Default Latency Value
     */
    private final double defLatency;

    /**
     * Default Latency Value
     */
    private final double defLat1024;

    /**
     * Default Latency Value
     */
    private final double defLat8192;

    /**
     * Default Latency Value
     */
    private final double defLat32768;

    /**
     * Default Bandwidth Value
     */
    private final double defBandwidth;

    /**
     * Default Bandwidth Value
     */
    private final double defBand1024;

    /**
     * Default Bandwidth Value
     */
    private final double defBand8192;

    /**
     * Default Bandwidth Value
     */
    private final double defBand32768;

    /**
     * Default timing for processor to recieve and acknowledge a message.
     */
    private final double defRecvAck;


    /**
     * hint if we should use floats or doubles
     */

    private boolean isDataDouble;


    /**
     * Constructs a sparse timing table
     *
     * @param processors   Number of processors to store.
     */
    public NetworkTimingTable(int processors, double defLatency_, double defBandwidth_, double defLat1024_, double defBand1024_, double defLat8192_, double defBand8192_, double defLat32768_, double defBand32768_, double recvAck) {
        this.processors = processors;

        defLatency = defLatency_;
        // The number in each default's name is not a bound. These values apply up to the region 1,
        // 2 and 3 bounds read from NetworkRegionStore on each lookup, and defLatency and
        // defBandwidth apply above the region 3 bound.
        defLat1024 = defLat1024_;
        defLat8192 = defLat8192_;
        defLat32768 = defLat32768_;

        defBandwidth = defBandwidth_;
        defBand1024 = defBand1024_;
        defBand8192 = defBand8192_;
        defBand32768 = defBand32768_;

        defRecvAck = recvAck;

        //default is double, can make smaller if necessary !
        isDataDouble = true;

        // FAVOUR chooses the storage for entries created later. It is read only here, so changing
        // the global afterwards has no effect on this table.
        if (GlobalStore.instance().contains("FAVOUR")) {
            Object favour = GlobalStore.instance().get("FAVOUR");

            // The stored string is matched with its double quote characters included, ignoring
            // case. Any other value, including a non-string, leaves double storage.
            if (favour instanceof String && ((String) favour).equalsIgnoreCase("\"memory\"")) {
                isDataDouble = false;
            } else if (favour instanceof String && ((String) favour).equalsIgnoreCase("\"accuracy\"")) {
                isDataDouble = true;
            } else {
                System.out.println("FAVOUR Global Value = " + favour.toString() + " unknown hint, will use DOUBLE");
            }

            if (isDataDouble) {
                System.out.println("Simulation Favour Hint: (Favour=Accuracy)");
            } else {
                System.out.println("Simulation Favour Hint: (Favour=Memory)");
            }
        } else {
            System.out.println("No Simulation FAVOUR hint found in globals, default is accurate.");
        }


        System.out.println("Constructing default network table:");
        System.out.println("-----------------------------------------------------------");
        System.out.println(" <= " + NetworkRegionStore.getRegion1Bound() + " L=" + defLat1024 + " B=" + defBand1024);
        System.out.println(" <= " + NetworkRegionStore.getRegion2Bound() + " L=" + defLat8192 + " B=" + defBand8192);
        System.out.println(" <= " + NetworkRegionStore.getRegion3Bound() + " L=" + defLat32768 + " B=" + defBand32768);
        System.out.println(" >  " + NetworkRegionStore.getRegion3Bound() + " L=" + defLatency + " B=" + defBandwidth);
        System.out.println("-----------------------------------------------------------");
        System.out.println("    RecvAck = " + recvAck);
        System.out.println("");

        System.out.println("Creating Network Information Table...");

        // Only empty rows are created here. An entry for a pair appears when a latency or
        // bandwidth is first set for it.
        table = new SparseTable(processors);

        System.out.println("Completed Creating Network Information Table.");


    }


    /**
     * The same value is returned for every processor; proc is not read.
     */
    public double getRecvAckTime(int proc) {
        return defRecvAck;
    }


    public int updateConsoleProgressBar(int currentVal, int maxVal, int shown) {
        int shouldShow = (int) (80L * currentVal / maxVal);

        if (shown <= shouldShow) {
            for (int i = shown; i < shouldShow; i++) {
                System.out.print("-");
            }
        }

        return (shouldShow - shown);
    }


    /**
     * Get the message size bandwidth
     *
     * @param from   The processor to get the info for
     * @param to     The neigbour processor to get the info for.
     * @param size   The message size to get the bandwidth for.
     * @return Bandwidth to the neigbour processor.
     */
    public double getBandwidthAt(int from, int to, int size) {
        // Indices at or above the processor count are reported on stderr and give 0 instead of an
        // exception.
        if (from < processors && to < processors) {
            NetworkTimingEntry entry = table.getEntry(from, to);

            // check if entry exists
            if (entry == null) {
                // Regions are tested in ascending order with inclusive bounds. With the default
                // bounds, a size of 1024 uses the region 1 value, 2000 the region 2 value and
                // 65537 the value past region 3. Bounds out of order would keep later regions from
                // ever being chosen.
                if (size <= NetworkRegionStore.getRegion1Bound()) {
                    return defBand1024;
                } else if (size <= NetworkRegionStore.getRegion2Bound()) {
                    return defBand8192;
                } else if (size <= NetworkRegionStore.getRegion3Bound()) {
                    return defBand32768;
                } else {
                    return defBandwidth;
                }
            } else {

                // The same size selection, applied to the values stored for this pair.
                if (size <= NetworkRegionStore.getRegion1Bound()) {
                    return entry.getRegion1Bandwidth();
                } else if (size <= NetworkRegionStore.getRegion2Bound()) {
                    return entry.getRegion2Bandwidth();
                } else if (size <= NetworkRegionStore.getRegion3Bound()) {
                    return entry.getRegion3Bandwidth();
                } else {
                    return entry.getDefaultBandwidth();
                }
            }

        } else {
            System.err.println("Unable to find network information entry for: from=" + from + " to=" + to + " size=" + size);
            return 0d;
        }
    }


    /**
     * Get the message size latency
     *
     * @param from   The processor to get the info for
     * @param to     The neigbour processor to get the info for.
     * @param size   The message size to get the latency time for.
     * @return Latency time to get the neigbour processors memory.
     */
    public double getLatencyAt(int from, int to, int size) {
        // Indices at or above the processor count are reported on stderr and give 0 instead of an
        // exception.
        if (from < processors && to < processors) {
            NetworkTimingEntry entry = table.getEntry(from, to);

            // check if entry exists
            if (entry == null) {
                if (size <= NetworkRegionStore.getRegion1Bound()) {
                    return defLat1024;
                } else if (size <= NetworkRegionStore.getRegion2Bound()) {
                    return defLat8192;
                } else if (size <= NetworkRegionStore.getRegion3Bound()) {
                    return defLat32768;
                } else {
                    return defLatency;
                }
            } else {

                if (size <= NetworkRegionStore.getRegion1Bound()) {
                    return entry.getRegion1Latency();
                } else if (size <= NetworkRegionStore.getRegion2Bound()) {
                    return entry.getRegion2Latency();
                } else if (size <= NetworkRegionStore.getRegion3Bound()) {
                    return entry.getRegion3Latency();
                } else {
                    return entry.getDefaultLatency();
                }
            }

        } else {
            System.err.println("Unable to find network information entry for: from=" + from + " to=" + to + " size=" + size);
            return 0d;
        }
    }


    /**
     * Sets the time to get the neigbour memory.
     *
     * @param from   the process to get the info for.
     * @param to the neigbour processor to get the info for.
     * @param latency  time to store
     */

    public void setLatencyAt(int from, int to, double latency, int size) {
        // Out-of-range pairs are ignored without any message, unlike the getters.
        if (from < processors && to < processors) {
            NetworkTimingEntry entry = table.getEntry(from, to);

            // does the entry not exist ? then add a new one
            if (entry == null) {

                // A new entry starts with every region at the table defaults, so setting one
                // region leaves the other regions reading as they did before the entry existed. A
                // float entry also rounds those defaults.
                if (isDataDouble) {
                    entry = new DoubleNetworkTimingEntry(from, to, defLatency, defBandwidth, defLat1024, defBand1024, defLat8192, defBand8192, defLat32768, defBand32768);
                } else {
                    entry = new FloatNetworkTimingEntry(from, to, defLatency, defBandwidth, defLat1024, defBand1024, defLat8192, defBand8192, defLat32768, defBand32768);
                }
                // Added before its region is set. The entry is changed in place, so the value set
                // below is visible through the table.
                table.addEntry(from, to, entry);

            }

            // The size only picks which region receives the value, and the value then applies to
            // every size in that region.
            if (size <= NetworkRegionStore.getRegion1Bound()) {
                entry.setRegion1Latency(latency);
            } else if (size <= NetworkRegionStore.getRegion2Bound()) {
                entry.setRegion2Latency(latency);
            } else if (size <= NetworkRegionStore.getRegion3Bound()) {
                entry.setRegion3Latency(latency);
            } else {
                entry.setDefaultLatency(latency);
            }
        }
    }




    /**
     * Sets the bandwidth to the neigbour processor.
     *
     * @param from   the process to get the info for.
     * @param to     the neigbour processor to get the info for.
     * @param bw     bandwidth to store
     */

    public void setBandwidthAt(int from, int to, double bw, int size) {
        // Out-of-range pairs are ignored without any message, unlike the getters.
        if (from < processors && to < processors) {
            NetworkTimingEntry entry = table.getEntry(from, to);

            // does the entry not exist ? then add a new one
            if (entry == null) {

                // Built with the same defaults as in setLatencyAt, so a link whose bandwidth alone
                // is set still reads the default latencies.
                if (isDataDouble) {
                    entry = new DoubleNetworkTimingEntry(from, to, defLatency, defBandwidth, defLat1024, defBand1024, defLat8192, defBand8192, defLat32768, defBand32768);
                } else {
                    entry = new FloatNetworkTimingEntry(from, to, defLatency, defBandwidth, defLat1024, defBand1024, defLat8192, defBand8192, defLat32768, defBand32768);
                }

                table.addEntry(from, to, entry);
            }
            if (size <= NetworkRegionStore.getRegion1Bound()) {
                entry.setRegion1Bandwidth(bw);
            } else if (size <= NetworkRegionStore.getRegion2Bound()) {
                entry.setRegion2Bandwidth(bw);
            } else if (size <= NetworkRegionStore.getRegion3Bound()) {
                entry.setRegion3Bandwidth(bw);
            } else {
                entry.setBandwidth(bw);
            }
        }
    }


}
