/*
 * Reads lines from standard input until end of stream, parses each as a double, and prints the
 * count of lines that failed to parse, the total line count, and the sum, count, mean, population
 * variance and standard deviation of the parsed values. All parsing and statistics happen in one
 * main method, and any I/O failure prints the error and ends the process with status -2.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.math.stats;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * This class takes an input from the system.in stream and counts the number of
 * lines and average (plus standard deviation) of the numbers found in the stream.
 */
public class NumericalStats 
{

    public static void main(String args[])
    {
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
            String tempLine = reader.readLine();
            List<Double> values = new ArrayList<Double>();
            int unknownLines = 0;
            int totalLines = 0;

            while (tempLine != null)
            {
                try
                {
                    Double newDbl = new Double(tempLine);
                    values.add(newDbl);
                }
                catch (Exception formatX)
                {
                    // A line that fails to parse still counts toward totalLines, so Tot-Lines
                    // minus Err-Lines equals Count.
                    unknownLines++;
                }
                tempLine = reader.readLine();
                totalLines++;
            }

            //Calculate Average
            double sum = 0.0;
            int n = values.size();
            for (Double d : values)
            {
                sum += d;
            }
            double mean = sum / n;

            //Std Deviation
            double variance = 0.0;
            // When no line parsed, mean is 0.0/0 and so NaN; this guard then prints only the
            // closing separator line.
            if (n > 0) {
                for (Double d : values)
                {
                    variance += Math.pow(d - mean, 2);
                }
                // Divides by n, not n - 1, giving the population variance: for 2 and 4 the mean is
                // 3, the variance is (1 + 1) / 2 = 1 and StdDev is 1.
                variance /= n;


                //Write Output

                System.out.println("Err-Lines: " + unknownLines);
                System.out.println("Tot-Lines: " + totalLines);
                System.out.println("---------------------------------------------");
                System.out.println("Sum:       " + sum);
                System.out.println("Count:     " + n);
                System.out.println("Mean:      " + mean);
                System.out.println("Var:       " + variance);
                System.out.println("StdDev:    " + Math.sqrt(variance));
            }
            System.out.println("---------------------------------------------");
        }
        catch (Exception x)
        {
            System.err.println("Error parsing input: " + x.getMessage());
            x.printStackTrace();
            System.exit(-2);
        }
    }
}
