/*
 * Runs the preloader from the command line. Options.parse fills the static option table, and the
 * class of each registered listener is printed. A ProfileReader built from the profile file name
 * and that listener list then processes the profile, and the elapsed time is reported. An
 * IOException from these steps is logged at SEVERE level, and main then returns normally.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profile.preload;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import uk.ac.calvozo.dcs.hpsg.warpp.profile.preload.reader.ProfileReader;

/**
 * Preloader application main.
 */
public class Main
{
    /**
     * Main application method.
     * @param args Command line arguments.
     */
    public static void main( String[] args )
    {
        try
        {
            // Parse command line options.
            Options.parse( args );

            // Information
            System.out.println( "---------------------------------------------------------------------------------" );
            System.out.println( "Processing: " + Options.getProfileFile() );
            System.out.println( "---------------------------------------------------------------------------------" );

            // Process the profile itself...
            long start = System.currentTimeMillis();

            // List the listeners in use
            for ( ProfileFunctionListener listn : Options.getFunctionListeners() )
            {
                System.out.println( " -> Using Listener: " + listn.getClass() );
            }

            // getFunctionListeners returns the option table's own list, so the listeners announced
            // above are exactly the ones the reader is given.
            final ProfileReader reader = new ProfileReader( Options.getProfileFile(), Options.getFunctionListeners() );
            reader.process();

            System.out.println( "---------------------------------------------------------------------------------" );
            long end = System.currentTimeMillis();
            // The elapsed milliseconds are split into whole seconds and a zero-padded remainder,
            // so 1045 ms prints as 1.045 and 62 ms as 0.062.
            System.out.println( "Processing Took: " + ( end - start ) / 1000 + "." + String.format( "%03d", ( end - start ) % 1000 ) + " seconds." );
            System.out.println( "---------------------------------------------------------------------------------" );


        } catch ( IOException ex )
        {
            Logger.getLogger( Main.class.getName() ).log( Level.SEVERE, null, ex );
        }
    }
}
