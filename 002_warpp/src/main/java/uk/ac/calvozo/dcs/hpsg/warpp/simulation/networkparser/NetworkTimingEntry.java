package uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkparser;

/**
 * Timings for one directed processor pair: a latency and a bandwidth for each of three size
 * regions, plus a default pair for sizes above the region 3 bound. Getters return double however
 * an implementation stores the values.
 */
public interface NetworkTimingEntry {


    /**
     * Gets the default bandwidth.
     *
     * @return The default bandwidth.
     */
    double getDefaultBandwidth();

    /**
     * Gets the Region Three bandwidth.
     *
     * @return The Region Three bandwidth.
     */
    double getRegion3Bandwidth();

    /**
     * Gets the Region Two bandwidth.
     *
     * @return The Region Two bandwidth.
     */
    double getRegion2Bandwidth();

    /**
     * Gets the Region One bandwidth.
     *
     * @return The Region One bandwidth.
     */
    double getRegion1Bandwidth();

    /**
     * Gets the default latency.
     *
     * @return The default latency.
     */
    double getDefaultLatency();

    /**
     * Gets the Region Three latency.
     *
     * @return The Region Three latency.
     */
    double getRegion3Latency();

    /**
     * Gets the Region Two latency.
     *
     * @return The Region Two latency.
     */
    double getRegion2Latency();

    /**
     * Gets the Region One latency.
     *
     * @return The Region One latency.
     */
    double getRegion1Latency();


    void setRegion1Bandwidth(double r1b);

    void setRegion2Bandwidth(double r2b);

    void setRegion3Bandwidth(double r3b);

    /**
     * Sets the bandwidth above the region 3 bound; it is the counterpart of setDefaultLatency.
     */
    void setBandwidth(double b);

    void setRegion1Latency(double r1l);

    void setRegion2Latency(double r2l);

    void setRegion3Latency(double r3l);

    void setDefaultLatency(double l);


    /**
     * Gets value of the pe from get timing for
     *
     * @return The from value.
     */
    int getFrom();

    /**
     * Gets value of the pe to get timing for
     *
     * @return The to value.
     */
    int getTo();

}
