package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor;

import uk.ac.calvozo.dcs.hpsg.warpp.simulation.SimulationParameters;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.ExpressionStack;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.FileBackedTimeLine;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.MemoryBackedTimeLine;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.MemoryControlFlowStack;
import uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor.stack.TimeLine;

/**
 * A Processor is a top-end representation of a Physical Processor in our Virtual Machine. It holds state for the execution stack and
 * individual Processor stack.
 *
 */
public final class Processor {

    private final int identifier;
    private final MemoryControlFlowStack cflow;
    private final ExpressionStack expr;
    private final TimeLine timeLine;
    private boolean isWaitSend, isProbing;
    /**
     * Encodes the run state: -2 means complete, -1 means not waiting, and 0 or above means
     * waiting. setIsWaiting(true) and setIsComplete(false) both store 0.
     */
    private int waitingOnProcessor;
    private int transmissionSize;
    
    private int pendingMsgTag;

    public Processor(int id) {
        this.identifier = id;
        this.cflow = new MemoryControlFlowStack(this);
        this.expr = new ExpressionStack();
        this.isProbing = false;
        this.pendingMsgTag = -1;
        GlobalStore globals = GlobalStore.instance();
        
        // Stored values keep their quote characters, so the match is against "\"yes\"" including
        // the quotes. This comparison is case-sensitive, unlike the SAVETIMELINES check. Any other
        // value falls back to a file-backed time line.
        if (globals.contains("usememorytimelines")) {
            if (globals.get("usememorytimelines").equals("\"yes\"")) {
               this.timeLine = new MemoryBackedTimeLine();
            } else {
                boolean saveTLs = false;
                
                if (GlobalStore.instance().contains("SAVETIMELINES")) {
                    Object saveSetting = (GlobalStore.instance().get("SAVETIMELINES"));
                    if ((saveSetting instanceof String) && (((String) saveSetting).equalsIgnoreCase("\"yes\"")))  {
                        saveTLs = true;
                    } else {
                        saveTLs = false;
                    }
                }
                // Every processor constructed sets this flag again from SAVETIMELINES. An absent
                // key or a non-String value gives false.
                SimulationParameters.setWriteTimelineToDisk(saveTLs);
                
                this.timeLine = new FileBackedTimeLine(identifier);
            } 
        } else {
            boolean saveTLs = false;
            
            if (GlobalStore.instance().contains("SAVETIMELINES")) {
                Object saveSetting = (GlobalStore.instance().get("SAVETIMELINES"));
                if ((saveSetting instanceof String) && (((String) saveSetting).equalsIgnoreCase("\"yes\"")))  {
                    saveTLs = true;
                } else {
                    saveTLs = false;
                }
            }
            SimulationParameters.setWriteTimelineToDisk(saveTLs);
            
            this.timeLine = new FileBackedTimeLine(identifier);
        }
        
        
        
        this.isWaitSend = false;
        this.waitingOnProcessor = -1;
        this.transmissionSize = -1;
    }

    
    public final void setTransmissionSize(int size) {
        transmissionSize = size;
    }
    
    public final int getTransmissionSize() {
        return transmissionSize;
    }
    
    /**
     * Flag to enable the closure of a Sender on the other end - essentially a
     * boolean for complete so I don't over-use the waiting boolean.
     * @param complete Whether the process is complete for running on this processor.
     */
    public final void setIsComplete(boolean complete) {
        if (complete) {
            cflow.wipeStack();
            expr.wipeStack();
            // Both stacks are emptied before the -2 completion marker is stored for isComplete and
            // isNotComplete.
            this.waitingOnProcessor = -2;
        } else {
            // Marking incomplete stores 0, which isWaiting treats as waiting, so the processor is
            // not runnable afterwards.
            this.waitingOnProcessor = 0;
        }
    }

    public final boolean isNotComplete() {
        return (this.waitingOnProcessor != -2);
    }

    /**
     * Checks whether the processor has completed execution on the current stack's iteration point.
     */
    public final boolean isComplete() {
        return (this.waitingOnProcessor == -2);
    }

    public final GlobalStore getGlobalStore() {
        return GlobalStore.instance();
    }

    public final MemoryControlFlowStack getControlFlowStack() {
        return this.cflow;
    }

    public final TimeLine getTimeLine() {
        return this.timeLine;
    }

    public final ExpressionStack getExpressionStack() {
        return this.expr;
    }

    public final void setWaitingOnProcID(int id) {
        // A processor may not wait on itself. Doing so throws ExecutionException.
        if (id == identifier) {
            throw new ExecutionException("Network: Set Waiting on network transmission from self - processor.id=" + identifier + " networkwaiton.id=" + id);
        }
        this.waitingOnProcessor = id;
    }
    
    public final void setIsWaitingSend(boolean isSend) {
        this.isWaitSend = isSend;
    }

    public final void setIsWaiting(boolean set) {
        if (set) {
          this.waitingOnProcessor = 0;
        } else {
          this.waitingOnProcessor = -1;
        }
    }

    public final int getWaitingOnProcessorID() {
        return this.waitingOnProcessor;
    }
    
    /**
     * Flag this processor up as currently running a probe and waiting on a particular processor.
     * 
     * @param id The identifier of the processor.
     */
    public final void setProbing(int id) {
        this.waitingOnProcessor = id;
        this.isProbing = true;
    }

    public final void clearProbing() {
        this.isProbing = false;
        // Storing -1 also overwrites any wait target or the -2 completion marker.
        this.waitingOnProcessor = -1;
    }

    public final boolean isProbing() {
        return isProbing;
    }

    public final boolean isWaitASend() {
        return isWaitSend;
    }

    /**
     * True only when the state is -1. Any value of 0 or more counts as waiting, and -2 counts as
     * complete.
     */
    public final boolean isRunnable() {
        return (!(this.isWaiting() || this.isComplete()));
    }

    /**
     * Flag to the Virtual Machine that this processor is currently waiting on another processor.
     */
    public final boolean isWaiting() {
        // True for any value of 0 or more: either a processor id or the plain 0 stored by
        // setIsWaiting(true).
        return!(waitingOnProcessor <= -1);
    }

    public final int getIdentifier() {
        return this.identifier;
    }

    public final void setMessageTag(int tag) {
        pendingMsgTag = tag;
    }

    public final int getMessageTag() {
        return pendingMsgTag;
    }

    /**
     * Complete reset on the flags for transitioning the Processor back into the runnable state, including the pending
     * message tag.
     */
    public final void clearNetworkFlags() {
        // Like clearProbing, this also overwrites a -2 completion marker with -1.
        this.waitingOnProcessor = -1;
        this.isProbing = false;
        pendingMsgTag = -1;
    }

}
