/*
 * Counts outstanding work so that a thread can block until the count reaches zero. Callers set or
 * raise the counter and workers decrement it. waitForZero sleeps on the private lock until a
 * decrement brings the count to exactly zero, which wakes every waiting thread.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.util;

public final class CountdownCycleLatch {
    private int counter;
    
    private final Object lock = new Object();
    
    public CountdownCycleLatch() {
        this.counter = 0;
    }
    
    public final synchronized void setCounter(int v) {
        synchronized(lock) {
            System.out.println("Setting counter="+v);
            counter = v;
        }
    }

    public final synchronized void increment() {
        synchronized(lock) {
            counter++;
        }
    }
    
    public final synchronized void decrement() {
        synchronized(lock) {
            counter--;

            if(counter == 0) {
                lock.notifyAll();
            }
        }
    }
    
    /**
     * Blocks until the counter is zero, holding only lock and not this.
     */
    public void waitForZero() {
        try {
    
            synchronized(lock) {
              while(counter != 0) {
                lock.wait();
              }
            }
    
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, so the method can return while the counter is
            // still non-zero.
            e.printStackTrace();
        }
    }
    

}
