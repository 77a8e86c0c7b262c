/*
 * Static helpers over Point2D arrays: sums and means of X and Y, extraction of one coordinate into
 * Point1D arrays for use with Point1DUtil, and selection of points by an X range. The average
 * methods divide the matching sum by the array length, so an empty array yields NaN.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.math.util;

import java.util.ArrayList;
import java.util.List;

import uk.ac.calvozo.dcs.hpsg.warpp.math.Point1D;
import uk.ac.calvozo.dcs.hpsg.warpp.math.Point2D;

public class Point2DUtil 
{
    public static double getAverageX(Point2D[] points)
    {
        return sumX(points) / points.length;
    }

    public static double getAverageY(Point2D[] points)
    {
        return sumY(points) / points.length;
    }

    public static double sumX(Point2D[] points)
    {
        double sum = 0.0;
        for (Point2D p : points)
        {
            sum += p.getX().doubleValue();
        }
        return sum;
    }

    public static double sumY(Point2D[] points)
    {
        double sum = 0.0;
        for (Point2D p : points)
        {
            sum += p.getY().doubleValue();
        }
        return sum;
    }

    public static Point1D[] extractX(Point2D[] points)
    {
        Point1D[] pnew = new Point1D[points.length];
        for (int i = 0; i < points.length; i++)
        {
            // Each new Point1D receives the Number returned by getX, so the output matches the
            // input in length and order.
            pnew[i] = new Point1D(points[i].getX());
        }
        return pnew;
    }

    public static Point1D[] extractY(Point2D[] points)
    {
        Point1D[] pnew = new Point1D[points.length];
        for (int i = 0; i < points.length; i++)
        {
            pnew[i] = new Point1D(points[i].getY());
        }
        return pnew;
    }

    public static Point2D[] filterOnX(Number lower, Number upper, Point2D[] points)
    {
        List<Point2D> pnew = new ArrayList<Point2D>();

        for (int i = 0; i < points.length; i++)
        {
            // Both bounds are inclusive: with lower 1 and upper 3, points at X = 1, 2 and 3 are
            // kept and X = 3.5 is dropped; kept points are the same objects, in their original
            // order.
            if (points[i].getX().doubleValue() >= lower.doubleValue() && points[i].getX().doubleValue() <= upper.doubleValue())
            {
                pnew.add(points[i]);
            }
        }
        return listToArray(pnew);
    }

    public static Point2D[] listToArray(List<Point2D> points)
    {
        Point2D[] pnew = new Point2D[points.size()];
        for (int i = 0; i < pnew.length; i++)
        {
            pnew[i] = points.get(i);
        }
        return pnew;
    }
}
