/*
 * Declares an empty class with no fields or methods.
 */
package uk.ac.calvozo.dcs.cs247.server.reference;

public class ReferenceDataParser {
}
