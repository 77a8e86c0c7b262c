/*
 * Static helpers that scan a list of call graph tags to count, collect, remove or find those whose
 * runtime class equals a given class. Matching uses equals on the class, so instances of a
 * subclass of tClazz never match.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TagUtilities {

    public static <T extends CallGraphTag> int countByType(List<CallGraphTag> tags, Class<T> tClazz){
        int count = 0;
        Iterator<CallGraphTag> tagItr = tags.iterator();
        while (tagItr.hasNext()){
            CallGraphTag nextTag = tagItr.next();
            if (nextTag.getClass().equals(tClazz)){
                count++;
            }
        }
        return count;
    }

    public static <T extends CallGraphTag> List<T> filter(List<CallGraphTag> tags, Class<T> tClazz){
        List<T> filtered = new LinkedList<T>();
        Iterator<CallGraphTag> tagItr = tags.iterator();
        while (tagItr.hasNext()){
            CallGraphTag nextTag = tagItr.next();
            if (nextTag.getClass().equals(tClazz)){
                // The unchecked cast holds because the element's class equals T's class.
                filtered.add((T)nextTag);
            }
        }
        return filtered;
    }

    public static <T extends CallGraphTag> void removeByFilter(List<CallGraphTag> tags, Class<T> tClazz){
        Iterator<CallGraphTag> tagItr = tags.iterator();
        while (tagItr.hasNext()){
            CallGraphTag nextTag = tagItr.next();
            if (nextTag.getClass().equals(tClazz)){
                // Removing through the iterator avoids a ConcurrentModificationException; the list
                // itself must support removal.
                tagItr.remove(); //Removed tag
            }
        }
    }

    /* Return first tag, or null if none of the type */
    public static <T extends CallGraphTag> T filterFirst(List<CallGraphTag> tags, Class<T> tClazz){
        // Unlike filter, stops at the first exact match in list order.
        Iterator<CallGraphTag> tagItr = tags.iterator();
        while (tagItr.hasNext()){
            CallGraphTag nextTag = tagItr.next();
            if (nextTag.getClass().equals(tClazz)){
                return (T)nextTag;
            }
        }
        //Got this far - nothing to return
        return null;
    }

}
