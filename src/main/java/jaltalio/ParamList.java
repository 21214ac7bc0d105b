/*
 * Stores ConfigParam entries in an ArrayList that ParamComparator sorts when the list is built
 * from a collection, and otherwise only on demand. add and addAll set a dirty flag, and
 * getSortedParams re-sorts before returning. Name lookups scan linearly and return the first
 * match. detach moves the first match into a map keyed by name, and removeByName deletes every
 * match. getParams and getSortedParams return read-only views of the live list.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
   A container of parameters, sorted by name so that they can be compared in order.
 */
public class ParamList implements Iterable<ConfigParam> {
    private List params;
    /**
     * True after additions until the next sort. Removals leave it unchanged, since taking items
     * out keeps the rest in order.
     */
    private boolean dirty = false;
    /**
     * Created on the first detach. A second detach of the same name replaces the earlier entry.
     */
    private Map detached;
    /**
     * An empty list. empty() gives each caller a new list instead, because sections add to their lists later.
     */
    public static final ParamList EMPTY = new ParamList(Collections.emptyList());

    public ParamList() {
        this.params = new ArrayList();
    }

    public ParamList(Collection params) {
        this.params = new ArrayList(params);
        sort();
    }

    private void sort() {
        Collections.sort(params, ParamComparator.getInstance()); // sort by name, then by order
        dirty = false;
    }

    public void add(ConfigParam p) {
        params.add(p);
        this.dirty = true;
    }

    public void addAll(Collection x) {
        params.addAll(x);
        // An empty collection leaves the flag as it was.
        if (!x.isEmpty())
            this.dirty = true;
    }


    public ConfigParam getParam(String name) {
        for (Object param : params) {
            if (((ConfigParam) param).getName().equals(name))
                return (ConfigParam) param;
        }
        return null;
    }

    public String getValue(String key) {
        ConfigParam p = getParam(key);
        return p != null ? p.getValue().getText() : null;
    }

    public ConfigParam detach(String key) {
        ConfigParam p = null;
        for (int i = 0; i < params.size(); i++) {
            if (((ConfigParam) params.get(i)).getName().equals(key)) {
                p = (ConfigParam) params.get(i);
                params.remove(i);
                if (detached == null) {
                    detached = new HashMap();
                }
                detached.put(p.getName(), p);
                break;   // only the first match is removed
            }
        }
        return p;
    }

    public void removeByName(String argName) {
        for (Iterator iterator = params.iterator(); iterator.hasNext(); ) {
            if (((ConfigParam) iterator.next()).getName().equals(argName)) {
                iterator.remove();
            }

        }
    }

    public int size() {
        return params.size();
    }

    public List getParams() {
        // May be unsorted after add. Example: adding b then a gives [b, a] here but [a, b] from
        // getSortedParams.
        return Collections.unmodifiableList(params);
    }

    public List getSortedParams() {
        sortIfNeeded();
        return Collections.unmodifiableList(params);
    }


    public List<ConfigParam> getSortedCopy() {
        ArrayList theParams = new ArrayList(params);
        // Orders by ParamBase.ORDER alone, not by name, and leaves the stored list untouched.
        Collections.sort(theParams, ParamBase.ORDER);  // sort a defensive copy
        return Collections.unmodifiableList(theParams);
    }

    @Override
    public Iterator<ConfigParam> iterator() {
        return params.iterator();
    }

    @Override
    public String toString() {
        return params.toString();
    }

    public Set getNames() {
        // Duplicate names collapse into one entry.
        Set set = new HashSet(params.size());
        for(Object param : params) {
            set.add(((ConfigParam) param).getName());
        }
        return set;
    }

    private void sortIfNeeded() {
        if (dirty) {
            sort();
        }
    }

    public static final ParamList empty() {
        return new ParamList();
    }
}
