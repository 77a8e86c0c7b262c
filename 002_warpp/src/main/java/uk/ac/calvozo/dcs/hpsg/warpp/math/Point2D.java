/*
 * A two-coordinate point whose public x and y fields are returned by the getters and, in that
 * order, by getPoints.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.math;

public class Point2D implements Point {

    public Number x;
    public Number y;

    public Point2D(Number x, Number y){
        this.x = x;
        this.y = y;
    }

    public Number getX(){
        return x;
    }

    public Number getY(){
        return y;
    }

    @Override
    public Number[] getPoints() {
        Number[] p = new Number[2];
        p[0] = x;
        p[1] = y;
        return p;
    }
}
