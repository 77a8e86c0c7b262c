/*
 * Fits a straight line to 2D points by ordinary least squares, printing the point count to
 * standard output before calculating.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.math.regression.least;

import uk.ac.calvozo.dcs.hpsg.warpp.math.Line;
import uk.ac.calvozo.dcs.hpsg.warpp.math.Point1D;
import uk.ac.calvozo.dcs.hpsg.warpp.math.Point2D;
import uk.ac.calvozo.dcs.hpsg.warpp.math.util.Point1DUtil;
import uk.ac.calvozo.dcs.hpsg.warpp.math.util.Point2DUtil;

public class LeastSquaresRegression {

    public static Line leastSquaresRegression(Point2D[] points){
        System.out.println("Calculating Over: "+points.length+" points");
        Point1D[] x = Point2DUtil.extractX(points);
        Point1D[] y = Point2DUtil.extractY(points);

        double xMean = Point1DUtil.average(x);
        double yMean = Point1DUtil.average(y);

        Point1D[] xSubMean = Point1DUtil.xSubtractMeanX(x);
        Point1D[] ySubMean = Point1DUtil.xSubtractMeanX(y);

        Point1D[] xMulty = Point1DUtil.multiplyElements(xSubMean,ySubMean);

        double numerator = Point1DUtil.sum(xMulty);

        Point1D[] xSubMeanSqr = Point1DUtil.squareX(xSubMean);

        double denominator = Point1DUtil.sum(xSubMeanSqr);

        // Points (1,2),(2,4),(3,6): means 2 and 4, products 2,0,2 sum to 4, squares 1,0,1 sum to
        // 2, so gradient 2. A zero denominator gives NaN or infinity, not an exception.
        double gradient =  numerator/denominator;

        // The fitted line passes through the means: c = 4 - 2*2 = 0 above.
        double intersect = yMean - (gradient*xMean);

        return new Line(gradient, intersect);

    }

}
