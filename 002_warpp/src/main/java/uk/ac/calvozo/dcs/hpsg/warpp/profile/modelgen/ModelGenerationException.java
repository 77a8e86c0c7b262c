/*
 * Checked exception for model generation failures; processComplete catches it and exits with
 * status -2.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.profile.modelgen;

public class ModelGenerationException extends Exception
{
    public ModelGenerationException(String msg) {
        super(msg);
    }

    public ModelGenerationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
