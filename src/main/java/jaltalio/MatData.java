/*
 * Gathers MatRecord children into a records list and logs other children, while still setting this
 * element as the parent of each. It then checks the record count against the NumRecords attribute.
 * A missing NumRecords ends construction with a ParseException, which @SneakyThrows lets the
 * constructor throw without declaring it. A count mismatch only logs a warning. getChildren
 * returns the records followed by any inherited sub-elements.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A MatData element holding MatRecord children.
 */
public class MatData extends ElementContainer {
    private static final Logger logger = LoggerFactory.getLogger(MatData.class);

    private ArrayList records;  // of MatRecord

    @SneakyThrows
    public MatData(ModelElement node) {
        super(node);
        records = new ArrayList();
        for (Object o : node.children)
            addChild((BlockElement) o);
        ConfigParam param = attributes.getParam("NumRecords");
        if (param == null) {
            throw new ParseException("Unexpected MatData format on line " + node.lineNumber + " 'NumRecords' attribute is missing.");
        } else {
            // Casts the value to NumberValue without a check, so any other value type throws
            // ClassCastException. Example: NumRecords 3 with two records logs NumRecords=3 but 2
            // DataRecords present, and the element is still built.
            int size = ((NumberValue) param.getValue()).value.intValue();
            if (records.size() != size) {
                logger.warn("MatData records mismatch on line " + node.lineNumber + ": NumRecords=" +  size + " but " + records.size() + " DataRecords present");
            }
        }
    }

    @Override
    public boolean hasChildren() {
        return !records.isEmpty() || hasSubElements();
    }

    @Override
    public Collection getChildren() {
        if (!hasSubElements()) {
            // Without sub-elements the live records list itself is returned.
            return records;
        }
        List list = new ArrayList(records.size()+2);
        list.addAll(records);
        list.addAll(getSubElements());
        return list;
    }

    @Override
    public Collection getChildEntries() {
        return getChildren();
    }

    @Override
    public String getName() {
        return "MatData";
    }

    @Override
    public void addChild(BlockElement child) {
        if (child instanceof MatRecord) {
            records.add(child);
        } else {
            logChild(logger, child);
        }
        child.setParent(this);
    }

    public ArrayList getRecords() {
        return records;
    }

    @Override
    public String getSectionName() {
        return "MatData";
    }

    @Override
    public void setModel(NamedSource model) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getLabel() {
        return "MatData";
    }
}
