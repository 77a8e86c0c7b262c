/*
 * Builds a CallGraph from SAX events by keeping state about where it is in the document. A
 * function element creates and registers a function and makes it the tag host. An edge element
 * records a start and target name in a table keyed by the start name, and makes that edge the tag
 * host. A tag element instantiates the class named by its type and attaches it to the current
 * host. Field elements gather key/value pairs that are handed to that tag when it closes. Edges
 * are turned into real graph edges only at endDocument, once every function is known. Missing
 * attributes or tag classes that cannot be loaded stop the JVM with status -2.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation.callgraph.reader;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraph;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.CallGraphFunction;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.CallGraphTagHost;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.tag.XMLModelCallGraphTag;
import uk.ac.calvozo.dcs.hpsg.warpp.callgraph.util.KeyValuePair;

/**
 * The CallGraphParserHandler class extends a default SAX API handler. This
 * particular handler interprets XML nodes and stores values into a CallGraph
 * instance. 
 * 
 */
public class CallGraphParserHandler extends DefaultHandler {

    /** Reflects the final product of the XML parse */
    private CallGraph cg = new CallGraph();
    
    /** The function currently being described */
    private CallGraphFunction currentFunction;
    
    /** The tag host currently in use */
    private CallGraphTagHost tagHost;
    
    /** The current call-graph specific tag */
    private XMLModelCallGraphTag currentTag = null;
    
    /** The current list of KeyValuePairs */
    private List<KeyValuePair> currentPairs = new LinkedList<KeyValuePair>();
    
    /** The outbound edge table (name is key) */
    private Hashtable<String, List<EdgeHolder>> outboundEdgeTable = new Hashtable<String, List<EdgeHolder>>();
    
    /** The inbound edge table (name is key) */
    private Hashtable<String, List<EdgeHolder>> inboundEdgeTable = new Hashtable<String, List<EdgeHolder>>();
    
    /**
     * The handler starts with no current function and no tag host until the first function element
     * sets them.
     */
    public CallGraphParserHandler(){
        super();
        // Make sure the current function and tag host are reset
        processEndFunction();
        processEndTagList();
    }
    
    public CallGraph getCallGraph(){
        return cg;
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#startDocument()
     */
    @Override
    public void startDocument(){
        System.out.println("Processing Call Graph Definition (XMLModel)...");
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endDocument()
     */
    @Override
    public void endDocument(){
        
        System.out.println("XML Processing complete, patching call graph...");
        
        // Now we patch the call graph with aspects that could not be
        // directly loaded hence far, like the outbound and inbound
        // edge data structures
        
        Iterator<String> edgeTableKeyItr = outboundEdgeTable.keySet().iterator();
        String function;
        List<EdgeHolder> holderList;
        CallGraphFunction tempFunction;
        while(edgeTableKeyItr.hasNext()){
            
            function = edgeTableKeyItr.next();
            holderList = outboundEdgeTable.get(function);
            tempFunction = cg.getFunctionByName(function);
            
            Iterator<EdgeHolder> holderItr = holderList.iterator();
            while(holderItr.hasNext()){
                EdgeHolder nextHolder = holderItr.next();
                // The owning function is passed as the first argument and the target is resolved
                // by name. The tags collected on the holder while parsing are copied onto the edge
                // that is returned.
                tempFunction.addOutboundEdge(tempFunction, cg.getFunctionByName(nextHolder.getEnd()))
                        .addTags(nextHolder.getTags());
            }
            
        }
        
        // The same key iterator variable is reused for the inbound table, which is resolved in the
        // same way as the outbound one.
        edgeTableKeyItr = inboundEdgeTable.keySet().iterator();
        while(edgeTableKeyItr.hasNext()){
            
            function = edgeTableKeyItr.next();
            holderList = inboundEdgeTable.get(function);
            tempFunction = cg.getFunctionByName(function);
            
            Iterator<EdgeHolder> holderItr = holderList.iterator();
            while(holderItr.hasNext()){
                EdgeHolder nextHolder = holderItr.next();
                tempFunction.addInboundEdge(tempFunction, cg.getFunctionByName(nextHolder.getEnd()))
                        .addTags(nextHolder.getTags());
            }
            
        }
        
        System.out.println("Call Graph Patching complete.");
        
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length){
        // We do not use the characters in the XML, only attributes and hierachy
    }
    
    /**
     * Convert an SAX attribute set into a basic attribute k=v, separated by , 
     * @param attr The Set of attributes.
     * @return A String of attributes as a string.
     */
    public String convertAttributesToString(Attributes attr){
        
        // Each attribute is written as qname=value followed by a comma. For example, name="f" and
        // type="x" give "name=f,type=x,", with a trailing comma and no escaping.
        String attrS = "";
        for(int i=0;i<attr.getLength();i++){
            attrS = attrS + attr.getQName(i) + "=" + attr.getValue(i) + ",";
        }
        
        return attrS;
        
    }
    
    /**
     * Scans the attributes by qualified name and returns the value of the first match. If no
     * attribute has that name, a CallGraphParserException naming the key is thrown.
     */
    public String getAttributeValue(String key, Attributes attr) throws CallGraphParserException {
        
        String value = null;
        
        for(int i=0;i<attr.getLength();i++){
            if(attr.getQName(i).equals(key)){
                value = attr.getValue(i); break;
            }
        }
        
        if(value == null)
            throw new CallGraphParserException("Attribute with key="+key+" not found.");
            
        return value;
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes){
        
        // qName is the name of the element
        // attributes is the attributes of the element
        
        if(qName.equals("function")){
            
            // Only these four element names start any work here. An edgelist or taglist element
            // matters only when it closes.
            processNewFunction(attributes);
            
        } else if (qName.equals("tag")){
            
            processNewTag(attributes);
            
        } else if (qName.equals("edge")){
            
            processNewEdge(attributes);
            
        } else if (qName.equals("field")){
            
            processNewField(attributes);
            
        }
        
    }
    
    /**
     * Both the type and value attributes are required. The pair waits in currentPairs until the
     * enclosing tag closes.
     */
    private void processNewField(Attributes attributes){
        
        try {
            
            String type = getAttributeValue("type", attributes);
            String value = getAttributeValue("value", attributes);
            
            currentPairs.add(new KeyValuePair(type, value));
            
        } catch (CallGraphParserException e){
            
            System.err.println("Error processing field tag: " + e.getMessage());
            e.printStackTrace();
            System.exit(-2);
            
        }
        
    }
    
    /**
     * The edge's start is the name of the enclosing function, so an edge is expected inside a
     * function element. A type other than outbound or inbound records nothing and leaves the tag
     * host unchanged.
     */
    private void processNewEdge(Attributes attributes){
        
        try {
            
            String start = currentFunction.getName();
            String target = getAttributeValue("target", attributes);
            String type = getAttributeValue("type", attributes);
            
            if(type.equals("outbound")){
                
                EdgeHolder newHolder = new EdgeHolder(start, target);
                // The new holder becomes the tag host, so tags that follow attach to this edge
                // until the edgelist closes and hands the host back to the function.
                tagHost = newHolder;
                
                addOutboundEdgeHolderToFunction(newHolder);
                
            } else if (type.equals("inbound")){
                
                EdgeHolder newHolder = new EdgeHolder(start, target);
                tagHost = newHolder;
                
                addInboundEdgeHolderToFunction(newHolder);
                
            }
            
        } catch (CallGraphParserException cfre){
            
            System.err.println("Error processing edge definition: " + cfre.getMessage());
            cfre.printStackTrace();
            System.exit(-2);
            
        }
        
    }
    
    /**
     * Holders are grouped by start function name. The list is created on the first edge for that
     * name, and repeated edges are all kept in document order.
     */
    public void addInboundEdgeHolderToFunction(EdgeHolder holder){
        
        List<EdgeHolder> holderList;
        
        if(inboundEdgeTable.containsKey(holder.getStart())){
            holderList = inboundEdgeTable.get(holder.getStart());
        } else {
            holderList = new LinkedList<EdgeHolder>();
            inboundEdgeTable.put(holder.getStart(), holderList);
        }
        
        holderList.add(holder);
        
    }
    
    /**
     * Same grouping as for inbound holders, but into the outbound table that endDocument resolves
     * first.
     */
    public void addOutboundEdgeHolderToFunction(EdgeHolder holder){
        
        List<EdgeHolder> holderList;
        
        if(outboundEdgeTable.containsKey(holder.getStart())){
            holderList = outboundEdgeTable.get(holder.getStart());
        } else {
            holderList = new LinkedList<EdgeHolder>();
            outboundEdgeTable.put(holder.getStart(), holderList);
        }
        
        holderList.add(holder);
        
    }
    
    /**
     * The type attribute is a class name loaded by reflection and built with its no-argument
     * constructor. A class that is not an XMLModelCallGraphTag fails the cast with a
     * ClassCastException, which is not caught here.
     */
    private void processNewTag(Attributes attributes) {
        
        String tagType = new String("");
        
        try {
            
            tagType = getAttributeValue("type", attributes);
            
            currentTag = (XMLModelCallGraphTag)Class.forName(tagType).newInstance();
				// The tag is attached to its host while still empty; its content arrives later,
				// when processEndTag calls regenerate with the collected fields.
				tagHost.addTag(currentTag);
            
        } catch (CallGraphParserException cfre){
            
            System.err.println("Error processing a tag definition: " + cfre.getMessage());
            cfre.printStackTrace();
            System.exit(-2);
            
        } catch (InstantiationException e){
            
            System.err.println("Error processing a tag definition: " + e.getMessage());
            e.printStackTrace();
            System.exit(-2);
            
        } catch (IllegalAccessException e){
            
            System.err.println("Error processing a tag definition: " + e.getMessage());
            e.printStackTrace();
            System.exit(-2);

            
        } catch (ClassNotFoundException e){
            
            System.err.println("Error processing a tag definition: " + e.getMessage() + " Class: " + tagType + " does not exist.");
            e.printStackTrace();
            System.exit(-2);
            
        }
        
    }
    
    private void processNewFunction(Attributes attributes){
        
        try {
            
            String name = getAttributeValue("name", attributes);
            
            currentFunction = new CallGraphFunction(name);
                        
            // Make sure the lists are reset...
            processEndEdgeList();
            
            // The function is registered as soon as its start element is seen, so endDocument can
            // later look it up by name.
            cg.addFunction(currentFunction);
            
        } catch (CallGraphParserException cfre){
            
            System.out.println("Error Processing Attributes for XML Element: " + cfre.getMessage());
            cfre.printStackTrace();
            System.exit(-2);
            
        }
        
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        
        if(qName.equals("function")){
            
            processEndFunction();

        } else if (qName.equals("edgelist")){
            
            processEndEdgeList();
            
        } else if (qName.equals("taglist")){
            
            processEndTagList();
            
        } else if (qName.equals("tag")){
            
            processEndTag();
            
        }
        
    }
    
    /**
     * Once the edge list ends, following tags attach to the current function again instead of the
     * last edge.
     */
    private void processEndEdgeList(){
        tagHost = currentFunction;
    }
    
    /**
     * Clearing the host after a tag list means no tag has a host until the next function or edge
     * sets one.
     */
    private void processEndTagList(){
        tagHost = null;
    }
    
    private void processEndFunction(){
        currentFunction = null;
    }
    
    private void processEndTag(){
        
        // The fields are copied in document order. For example, two field elements inside a tag
        // give an array of length 2, with the first field at index 0.
        KeyValuePair[] keyVArray = new KeyValuePair[currentPairs.size()];
        for(int i=0;i<keyVArray.length;i++){
            keyVArray[i] = currentPairs.get(i);
        }
        
        try {
            currentTag.regenerate(keyVArray);
        } catch (CallGraphParserException e) {
            System.err.println("Tag regeneration caused an error: " + e.getMessage());
            e.printStackTrace();
            System.exit(-2);
        }
        
        // Both are reset so the next tag starts with no fields carried over from this one.
        currentTag = null;
        currentPairs.clear();
        
    }
    
}
