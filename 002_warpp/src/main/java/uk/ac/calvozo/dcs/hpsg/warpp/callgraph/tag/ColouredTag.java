/*
 * Tag carrying one integer colour, fixed at construction and readable afterwards.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag;

public class ColouredTag implements CallGraphTag {

    private int colour;

    public ColouredTag(int colour){
        this.colour = colour;
    }

    public int getColour(){
        return colour;
    }
}
