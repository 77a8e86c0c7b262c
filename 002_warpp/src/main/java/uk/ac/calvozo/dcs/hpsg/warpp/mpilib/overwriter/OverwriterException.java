/*
 * Checked exception for overwriter failures, carrying a message and optionally the causing
 * Throwable.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.mpilib.overwriter;

public class OverwriterException extends Exception
{
    public OverwriterException(String msg, Throwable source)
    {
        super(msg, source);
    }

    public OverwriterException(String msg)
    {
        super(msg);
    }
}
