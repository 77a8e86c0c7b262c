/*
 * Straight line y = mx + c held as gradient and y intercept; gradient 2.0 and intercept 1.0 print
 * as "y = 2.0x + 1.0".
 */
package uk.ac.calvozo.dcs.hpsg.warpp.math;

public class Line {

    double m; //Gradient
    double c; //Intersection with Y Axis

    public Line(double grad, double intersect){
        m = grad;
        c = intersect;
    }

    public double getGradient(){
        return m;
    }

    public double getIntersectionWithY(){
        return c;
    }

    public String toString(){
        return "y = "+m+"x + "+c;
    }

}
