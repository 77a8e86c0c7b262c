/*
 * Command-line tool that reads a delimited data file, builds points from two chosen columns, keeps
 * those whose x lies within bounds and fits a least-squares line. It prints the line twice, as an
 * equation and as a "gradient,intercept" pair; with no arguments it prints usage instead.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.math.regression.least;

import java.io.IOException;

import uk.ac.calvozo.dcs.hpsg.warpp.math.Line;
import uk.ac.calvozo.dcs.hpsg.warpp.math.Point2D;
import uk.ac.calvozo.dcs.hpsg.warpp.math.util.Point2DBuilder;
import uk.ac.calvozo.dcs.hpsg.warpp.math.util.Point2DUtil;
import uk.ac.calvozo.dcs.hpsg.warpp.util.FileContentReader;

public class Main {

    public static void main(String[] args){
        if (args.length>0) {
            /* Set up config... */
            String file = args[0];
            // Defaults match the usage text below: bounds 0 and Double.MAX_VALUE, x column 0, y
            // column 1, space-separated values.
            double lbound = 0, ubound = Double.MAX_VALUE;
            int xCol = 0;
            int yCol = 1;
            boolean ignoreFirstLine = false;
            String delim = " ";

            // Options start after the file name; a value-taking flag reads args[i+1] and skips it
            // with i++, so a trailing "-l" throws ArrayIndexOutOfBoundsException. Unknown
            // arguments are ignored, and later options override earlier ones, so "--csv --ssv"
            // leaves a space delimiter.
            for (int i=1;i<args.length;i++){
                if (args[i].equals("-l")){
                    // A non-numeric value throws NumberFormatException outside the try below.
                    lbound = Double.parseDouble(args[i+1]);
                    i++;
                }
                else if (args[i].equals("-u")){
                    ubound = Double.parseDouble(args[i+1]);
                    i++;
                }
                else if (args[i].equals("-x")){
                    xCol = Integer.parseInt(args[i+1]);
                    i++;
                }
                else if (args[i].equals("-y")){
                    yCol = Integer.parseInt(args[i+1]);
                    i++;
                }
                else if (args[i].equals("--ignore-1")){
                    ignoreFirstLine = true;
                }
                else if (args[i].equals("--csv")){
                    delim = ",";
                }
                else if (args[i].equals("--ssv")){
                    delim = " ";
                }
            }

            Double lboundcls = new Double(lbound);
            Double uboundcls = new Double(ubound);

            try {
                String contents = FileContentReader.readFileContents(file, ignoreFirstLine);
                // Points are built from the chosen columns first, then filtered on x, so the fit
                // sees only points inside the bounds.
                Point2D[] points = Point2DUtil.filterOnX(lboundcls,uboundcls,
                        Point2DBuilder.buildPoint2DArray(contents, delim,xCol,yCol));
                Line l = LeastSquaresRegression.leastSquaresRegression(points);
                System.out.println("y = "+l.getGradient()+"x + "+ l.getIntersectionWithY());
                // Gradient 2.0 and intercept 0.0 print here as "2.0,0.0".
                System.out.println(""+l.getGradient()+","+ l.getIntersectionWithY());
            }
            catch (IOException e){
                System.err.println("Error - Unable to read data file: "+e.getMessage());
                e.printStackTrace();
            }
        }
        else{
            // Reached only with no arguments; a file name alone runs with every default.
            System.out.println("WARPP Linear Regression Analyzer - 1.0");
            System.out.println("-------------------------------------------------------------------------------");
            System.out.println("");
            System.out.println("Usage: java Main <datafile> [-l <lbound>] [-u <ubound>] [-x <xcol>] [-y <ycol>]");
            System.out.println("");
            System.out.println("<datafile>   File containing data");
            System.out.println("<lbound>     Lower Bound for Range (default=0)");
            System.out.println("<ubound>     Upper Bound for Range (default=Double.MAX_VALUE");
            System.out.println("<xcol>       x Column Number");
            System.out.println("<ycol>       y Column Number");
            System.out.println("--ignore-1   Ignore the first line");
            System.out.println("--csv        Treat as CSV (Comma Sep. Values)");
            System.out.println("--ssv        Treat as SSV (Space Sep. Values)");
            System.out.println("");
        }

    }

}
