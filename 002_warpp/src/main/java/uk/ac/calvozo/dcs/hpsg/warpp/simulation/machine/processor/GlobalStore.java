package uk.ac.calvozo.dcs.hpsg.warpp.simulation.machine.processor;

import java.util.Hashtable;

/**
 * A Global store that actually just holds variables relating to the state of the Machine/System. Essentially just a global variable
 * HashTable which you fetch/insert with by name.
 * 
 * 
 */
public final class GlobalStore {

    private Hashtable<String, Object> globals;
    private static final GlobalStore instance = new GlobalStore();

    public static GlobalStore instance() {
        return instance;
    }

    /**
     * This is a singleton so, there's a private contructor.
     */
    private GlobalStore() {
        globals = new Hashtable<String, Object>();
    }

    /**
     * Hashtable rejects a null name or value with NullPointerException.
     */
    public final synchronized void add(String name, Object val) {
        globals.put(name, val);
    }

    /**
     * Lookup tries the exact name, then upper case, then lower case. A mixed-case key such as
     * "SaveTimeLines" is found only by its exact spelling. Returns null when nothing matches.
     */
    public final synchronized Object get(String name) {
        if (globals.containsKey(name)) {
            return globals.get(name);
        } else {
            final String nameUC = name.toUpperCase();
            if (globals.containsKey(nameUC)) {
                return globals.get(name.toUpperCase());
            } else {
                return globals.get(name.toLowerCase());
            }
        }
    }

    public final synchronized boolean contains(String name) {
        if (globals.containsKey(name)) {
            return true;
        } else if (globals.containsKey(name.toUpperCase())) {
            return true;
        } else {
            return globals.containsKey(name.toLowerCase());
        }
    }

}
