package uk.ac.calvozo.dcs.hpsg.warpp.math;

/**
 * Each coordinate is returned in one array.
 */
public interface Point {
    /*
    * All fields to be of class Number
    * */
    Number[] getPoints();
}
