/*
 * Static helpers that work element by element on arrays of Point1D, reading each X as a double and
 * returning new arrays of new Point1D objects instead of changing the inputs; xSubtractMeanX
 * chains average and xSubtractValue to center the values on zero.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.math.util;

import uk.ac.calvozo.dcs.hpsg.warpp.math.Point1D;

public class Point1DUtil 
{
    public static double sum(Point1D[] points)
    {
        double sum = 0.0;
        for (Point1D p : points)
        {
            sum += p.getX().doubleValue();
        }
        return sum;
    }

    public static double average(Point1D[] points)
    {
        // An empty array gives 0.0 / 0, which is NaN.
        return sum(points) / points.length;
    }

    public static Point1D[] xSubtractMeanX(Point1D[] points)
    {
        return xSubtractValue(points, average(points));
    }

    public static Point1D[] xSubtractValue(Point1D[] points, Number value)
    {
        Point1D[] pnew = new Point1D[points.length];
        for (int i = 0; i < points.length; i++)
        {
            pnew[i] = new Point1D(new Double(points[i].getX().doubleValue() - value.doubleValue()));
        }
        return pnew;
    }

    public static Point1D[] squareX(Point1D[] points)
    {
        Point1D[] pnew = new Point1D[points.length];
        for (int i = 0; i < points.length; i++)
        {
            double value = points[i].getX().doubleValue();
            pnew[i] = new Point1D(new Double(value*value));
        }
        return pnew;        
    }

    public static Point1D[] multiplyElements(Point1D[] x, Point1D[] y)
    {
        // The result takes the shorter length, so with 3 x values and 2 y values only 2 products
        // are made and the last x value is ignored.
        Point1D[] pnew = new Point1D[Math.min(x.length, y.length)];
        for (int i = 0; i < Math.min(x.length, y.length); i++)
        {
            pnew[i] = new Point1D(new Double(x[i].getX().doubleValue() * y[i].getX().doubleValue()));
        }
        return pnew;
    }
}
