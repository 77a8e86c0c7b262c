/*
 * Declares how an object keeps a list of call graph tags and lets callers add, list, filter, count
 * and remove them by tag class, with a shortcut for the first match.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag;

import java.util.Collection;
import java.util.List;

public interface CallGraphTagHost {

    public void addTag(CallGraphTag tag);

    public void addTags(Collection<CallGraphTag> tags);

    public List<CallGraphTag> getTags();

    public <T extends CallGraphTag> List<T> filterTags(Class<T> tClazz);

    /* Return first tag, or null if none of the type */
    public <T extends CallGraphTag> T filterTagsForFirst(Class<T> tClazz);

    public <T extends CallGraphTag> int countTagsByType(Class<T> tClazz);

    public <T extends CallGraphTag> void removeTagsByClass(Class<T> tClazz);
}
