package uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkparser;

/**
 * Record class to store detailed timing information about a network link from pe(from) to pe(to).
 */
public final class FloatNetworkTimingEntry implements NetworkTimingEntry {

    private int from;
    private int to;

    /**
     * Stored as float, so each value takes four bytes instead of eight. Precision is lost, and
     * doubles beyond float range become infinity.
     */
    private float region1latency;
    private float region2latency;
    private float region3latency;
    private float latency;

    private float region1bandwidth;
    private float region2bandwidth;
    private float region3bandwidth;
    private float bandwidth;


    /**
     * Same argument order as the double entry: the default pair first, then one latency and
     * bandwidth pair per region. Every value is narrowed to float here.
     */
    public FloatNetworkTimingEntry(int from, int to, double lat, double bw, double r1l, double r1b, double r2l, double r2b, double r3l, double r3b) {
        this.from = from;
        this.to = to;

        region1latency = (float) r1l;
        region2latency = (float) r2l;
        region3latency = (float) r3l;
        latency = (float) lat;

        region1bandwidth = (float) r1b;
        region2bandwidth = (float) r2b;
        region3bandwidth = (float) r3b;
        bandwidth = (float) bw;
    }


    /**
     * Gets the default bandwidth.
     *
     * @return The default bandwidth.
     */
    public double getDefaultBandwidth() {
        // The float is widened on return, so a stored 0.1 reads back as 0.10000000149011612.
        return bandwidth;
    }

    /**
     * Gets the Region Three bandwidth.
     *
     * @return The Region Three bandwidth.
     */
    public double getRegion3Bandwidth() {
        return region3bandwidth;
    }

    /**
     * Gets the Region Two bandwidth.
     *
     * @return The Region Two bandwidth.
     */
    public double getRegion2Bandwidth() {
        return region2bandwidth;
    }

    /**
     * Gets the Region One bandwidth.
     *
     * @return The Region One bandwidth.
     */
    public double getRegion1Bandwidth() {
        return region1bandwidth;
    }

    /**
     * Gets the default latency.
     *
     * @return The default latency.
     */
    public double getDefaultLatency() {
        return latency;
    }

    /**
     * Gets the Region Three latency.
     *
     * @return The Region Three latency.
     */
    public double getRegion3Latency() {
        return region3latency;
    }

    /**
     * Gets the Region Two latency.
     *
     * @return The Region Two latency.
     */
    public double getRegion2Latency() {
        return region2latency;
    }

    /**
     * Gets the Region One latency.
     *
     * @return The Region One latency.
     */
    public double getRegion1Latency() {
        return region1latency;
    }


    /**
     * Narrowing happens on every set, so a value read back can differ from the one passed in.
     */
    public void setRegion1Bandwidth(double r1b) {
        region1bandwidth = (float) r1b;
    }

    public void setRegion2Bandwidth(double r2b) {
        region2bandwidth = (float) r2b;
    }

    public void setRegion3Bandwidth(double r3b) {
        region3bandwidth = (float) r3b;
    }

    /**
     * Sets the bandwidth used above the region 3 bound; it is the counterpart of
     * setDefaultLatency.
     */
    public void setBandwidth(double b) {
        bandwidth = (float) b;
    }

    public void setRegion1Latency(double r1l) {
        region1latency = (float) r1l;
    }

    public void setRegion2Latency(double r2l) {
        region2latency = (float) r2l;
    }

    public void setRegion3Latency(double r3l) {
        region3latency = (float) r3l;
    }

    public void setDefaultLatency(double l) {
        latency = (float) l;
    }


    /**
     * Gets value of the pe from get timing for
     *
     * @return The from value.
     */
    public int getFrom() {
        return from;
    }


    /**
     * Gets value of the pe to get timing for
     *
     * @return The to value.
     */
    public int getTo() {
        return to;
    }

}
