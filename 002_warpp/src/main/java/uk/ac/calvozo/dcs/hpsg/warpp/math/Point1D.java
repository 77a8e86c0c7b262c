/*
 * One-coordinate point; getPoints wraps x in a new one-element array each call, while the public
 * field x stays directly writable.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.math;

public class Point1D implements Point {

    public Number x;

    public Point1D(Number x){
        this.x = x;
    }

    public Number getX(){
        return x;
    }

    @Override
    public Number[] getPoints() {
        Number[] p = new Number[1];
        p[0] = x;
        return p;
    }
}
