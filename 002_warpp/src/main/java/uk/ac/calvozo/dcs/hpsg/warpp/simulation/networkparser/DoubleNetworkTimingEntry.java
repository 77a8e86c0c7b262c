package uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkparser;

/**
 * Record class to store detailed timing information about a network link from pe(from) to pe(to).
 */
public class DoubleNetworkTimingEntry implements NetworkTimingEntry {

    /**
     * Indices of the sending and receiving processors. They are fixed at construction and have no
     * setters.
     */
    private int from;
    private int to;

    /**
     * Latencies for messages up to the region 1, 2 and 3 size bounds. latency is the value for
     * sizes above the region 3 bound.
     */
    private double region1latency;
    private double region2latency;
    private double region3latency;
    private double latency;

    /**
     * Bandwidths by the same regions. bandwidth is the value above the region 3 bound.
     */
    private double region1bandwidth;
    private double region2bandwidth;
    private double region3bandwidth;
    private double bandwidth;


    /**
     * The default pair comes first, then one latency and bandwidth pair per region, which differs
     * from the field order. Swapping arguments silently stores values in the wrong region.
     */
    public DoubleNetworkTimingEntry(int from, int to, double lat, double bw, double r1l, double r1b, double r2l, double r2b, double r3l, double r3b) {
        this.from = from;
        this.to = to;

        region1latency = r1l;
        region2latency = r2l;
        region3latency = r3l;
        latency = lat;

        region1bandwidth = r1b;
        region2bandwidth = r2b;
        region3bandwidth = r3b;
        bandwidth = bw;
    }


    /**
     * Gets the default bandwidth.
     *
     * @return The default bandwidth.
     */
    public double getDefaultBandwidth() {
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


    public void setRegion1Bandwidth(double r1b) {
        region1bandwidth = r1b;
    }

    public void setRegion2Bandwidth(double r2b) {
        region2bandwidth = r2b;
    }

    public void setRegion3Bandwidth(double r3b) {
        region3bandwidth = r3b;
    }

    /**
     * Sets the bandwidth used above the region 3 bound; it is the counterpart of
     * setDefaultLatency.
     */
    public void setBandwidth(double b) {
        bandwidth = b;
    }

    public void setRegion1Latency(double r1l) {
        region1latency = r1l;
    }

    public void setRegion2Latency(double r2l) {
        region2latency = r2l;
    }

    public void setRegion3Latency(double r3l) {
        region3latency = r3l;
    }

    public void setDefaultLatency(double l) {
        latency = l;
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
