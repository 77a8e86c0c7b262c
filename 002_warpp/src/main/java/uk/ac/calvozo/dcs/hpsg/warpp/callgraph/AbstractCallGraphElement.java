/*
 * Keeps a growable list of tags for a call graph node or edge. Type-based queries, removal and
 * counting are answered by handing that list to TagUtilities. Adding only appends, so one element
 * can hold the same tag twice or several tags of one type.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.callgraph;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallGraphTag;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallGraphTagHost;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.TagUtilities;

/**
 * <p>Base class for the associatable functionality in a call graph element;
 * making functionality such as tag management available to any derived class.</p>
 */
public class AbstractCallGraphElement implements CallGraphTagHost {
  /**
   * Created in the constructor, so it is never null on a constructed element.
   */
  private List<CallGraphTag> tags = null;
  
  /**
   * <p>Constructor for AbstractCallGraphElement</p>
   */
  public AbstractCallGraphElement() {
    tags = new LinkedList<CallGraphTag>();
  }
  
  /**
   * @see uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallGraphTagHost#addTag(uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallGraphTag)
   */
  public void addTag(CallGraphTag tag) {
    tags.add(tag);
  }
  
  /**
   * @see uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallGraphTagHost#filterTags(java.lang.Class)
   */
  public <T extends CallGraphTag> List<T> filterTags(Class<T> type) {
    return TagUtilities.filter(this.tags, type);
  }
  
  /**
   * @see uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallGraphTagHost#filterTagsForFirst(java.lang.Class)
   */
  public <T extends CallGraphTag> T filterTagsForFirst(Class<T> type) {
    return TagUtilities.filterFirst(this.tags, type);
  }
  
  /**
   * @see uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallGraphTagHost#getTags()
   */
  public List<CallGraphTag> getTags() {
    // Returns the live list rather than a copy. Callers, such as the converters that inspect or
    // add tags through it, therefore change this element's tags directly.
    return tags;
  }
  
  /**
   * @see uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallGraphTagHost#addTags(java.util.Collection)
   */
  public void addTags(Collection<CallGraphTag> tagCollection) {
    // Appends every element of the collection in its iteration order, keeping any duplicates
    // already held.
    tags.addAll(tagCollection);
  }
  
  /**
   * @see uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallGraphTagHost#removeTagsByClass(java.lang.Class)
   */
  public <T extends CallGraphTag> void removeTagsByClass(Class<T> type) {
    // Removal goes through the same shared list that getTags hands out, so earlier returned
    // references see the change.
    TagUtilities.removeByFilter(this.tags, type);
  }
  
  /**
   * @see uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallGraphTagHost#countTagsByType(java.lang.Class)
   */
  public <T extends CallGraphTag> int countTagsByType(Class<T> type) {
    return TagUtilities.countByType(tags, type);
  }
}
