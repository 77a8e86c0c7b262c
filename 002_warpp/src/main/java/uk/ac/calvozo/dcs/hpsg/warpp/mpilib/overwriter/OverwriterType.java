/*
 * Selects which set of rewrite rules OverwriterUtilities.overwrite applies to a line.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.mpilib.overwriter;

public enum OverwriterType
{
    C_LANGUAGE,
    FORTRAN_LANGUAGE;
}
