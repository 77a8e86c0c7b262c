package uk.ac.calvozo.dcs.hpsg.warpp.simulation.networkparser;

/**
 * Simple class to store the size bounds of each region.
 */
public class NetworkRegionStore {


    /**
     * Inclusive upper message-size bounds. They are static and so shared by every table. Lookups
     * read them on each call, so changing a bound reclassifies values already stored. They must
     * stay ascending.
     */
    private static int region1 = 1024;
    private static int region2 = 4096;
    private static int region3 = 65536;


    /**
     * Sets region3 bound.
     *
     * @param v The region3 bound.
     */
    public static void setRegion3Bound(int v) {
        region3 = v;
    }

    /**
     * Sets region2 bound.
     *
     * @param v The region2 bound.
     */
    public static void setRegion2Bound(int v) {
        region2 = v;
    }

    /**
     * Sets region1 bound.
     *
     * @param v The region1 bound.
     */
    public static void setRegion1Bound(int v) {
        region1 = v;
    }

    /**
     * Gets region3 bound.
     *
     * @return The region 3 bound.
     */
    public static int getRegion3Bound() {
        return region3;
    }

    /**
     * Gets region2 bound.
     *
     * @return The region 2 bound.
     */
    public static int getRegion2Bound() {
        return region2;
    }

    /**
     * Gets region1 bound.
     *
     * @return The region 1 bound.
     */
    public static int getRegion1Bound() {
        return region1;
    }

}
