/*
 * Declares a filter class in the locality package with no members.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.schedule.locality;

public class CommunicationsFilter {

}
