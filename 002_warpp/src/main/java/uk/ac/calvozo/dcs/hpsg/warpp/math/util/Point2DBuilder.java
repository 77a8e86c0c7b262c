/*
 * Parses delimited text into Point2D objects, taking X and Y from chosen zero-based token columns
 * of each line and printing progress to standard output; the collected list is then copied into an
 * array in input order.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.math.util;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import uk.ac.calvozo.dcs.hpsg.warpp.math.Point2D;

public class Point2DBuilder {

    public static Point2D[] buildPoint2DArray(String input, String delim, int xCol, int yCol)
    {
        List<Point2D> points = new LinkedList<Point2D>();

        String[] lines = input.split("\n");
        System.out.println("File contains: " + lines.length + " lines...");
        for (int i = 0; i < lines.length; i++)
        {
            // Blank lines and lines whose trimmed text starts with # are skipped and produce no
            // point.
            if (!lines[i].trim().startsWith("#") && !lines[i].trim().equals(""))
            {
                // StringTokenizer treats every character of delim as a separator and merges
                // adjacent separators, so empty fields take no column index; a chosen column
                // missing from the line leaves that coordinate at 0.0, and a non-numeric token in
                // it throws NumberFormatException.
                StringTokenizer tokenizer = new StringTokenizer(lines[i], delim);
                double x = 0.0;
                double y = 0.0;
                int counter = 0;
                while (tokenizer.hasMoreTokens())
                {
                    String token = tokenizer.nextToken();

                    if (counter == xCol)
                    {
                        x = Double.parseDouble(token);
                    }

                    if (counter == yCol)
                    {
                        y = Double.parseDouble(token);
                    }
                    counter++;
                }
                System.out.println("New Point: (" + x + "," + y + ")");
                points.add(new Point2D(new Double(x), new Double(y)));
            }
        }

        return convertPoint2DListToArray(points);
    }

    public static Point2D[] convertPoint2DListToArray(List<Point2D> points)
    {
        Point2D[] pnew = new Point2D[points.size()];
        for (int i = 0; i < points.size(); i++)
        {
            pnew[i] = points.get(i);
        }
        return pnew;
    }
}
