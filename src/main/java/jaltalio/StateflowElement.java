/*
 * Generic Stateflow section node named after its parsed element. create makes an IdentifiedNode
 * for src or dst entries under a transition; for slx input it seeds a placeholder mapping
 * attribute on autogen. The constructor passes each parsed child through addChild, which keeps
 * Stateflow children and folds truthTable cell arrays and the autogen mapping array into attribute
 * strings. Any other child is reported as a difference and dropped.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StateflowElement extends SectionElement implements NamedItem {
	private static final Logger logger = LoggerFactory.getLogger(StateflowElement.class);
	protected final String name;
	protected List children;

	public static StateflowElement create(ModelElement elem) {
		StateflowElement result = null;
		// The second-to-last path entry is the parent section, so the path needs at least two
		// entries, as in [..., "transition", "src"].
		if (elem.path[(elem.path.length - 2)].equals("transition") && (elem.name.equals("src") || elem.name.equals("dst"))){
			result = new IdentifiedNode(elem);
		}else{
			if (elem.name.equals("autogen")){
				if(elem.isSlx()){
					// This seeds the mapping attribute that addChild later overwrites through
					// getParam("mapping") when the mapping array child arrives.
					elem.attributes.add(new NamedParam("mapping", new StringValue("abcd"), ParamOrigin.DEFAULT));
				}
			}
			result = new StateflowElement(elem);
		}

			
		return result;
	}

	protected StateflowElement(ModelElement elem) {
		super(elem);
		this.name = elem.name;

		// The list is sized to the parsed child count, although addChild keeps only Stateflow
		// children in it.
		this.children = new ArrayList(elem.children.size());
		Iterator i = elem.children.iterator();
		while (i.hasNext()) {
			BlockElement node = (BlockElement) i.next(); 
			addChild(node);
		}

	}

	

	@Override
	public void addChild(BlockElement child) {
		// Kept Stateflow children are reparented with setParent, which warns if the child already
		// had a parent.
		if ((child instanceof StateflowElement)) {
			if (this.children == null) {
				this.children = new ArrayList();
			}
			this.children.add(child);
			child.setParent(this);
		} else if ((child instanceof ArrayElement)){
			// Under truthTable, only the predicateArray and actionArray cell arrays are converted;
			// other arrays are dropped without logging.
			if (getName().equals("truthTable") && child instanceof CellArrayElement){
				if (child.getName().equals("predicateArray") || child.getName().equals("actionArray")){
					CellArrayElement c = (CellArrayElement)child;
					int r = 0;
					int co = 0;
					String dim = c.getDimension().getValue().toString();
					//Extract row and column
					r = Integer.parseInt(dim.substring(0, dim.indexOf('*')));
					co = Integer.parseInt(dim.substring(dim.indexOf('*')+1));
					//Run to value in row*col table listing.
					int j = 0;
					StringBuilder tableVal = new StringBuilder();
					// For a 2*1 array holding a and b, this builds the text "100
					// C2x1{T\"a\",T\"b\"}", including the surrounding double quotes.
					tableVal.append("\"");
					tableVal.append(100);
					tableVal.append(" ");
					tableVal.append("C");
					tableVal.append(r);
					tableVal.append("x");
					tableVal.append(co);
					tableVal.append("{");
					int size = c.getCells().size()-1;
					Iterator it = c.getCells().iterator();
					
					while(it.hasNext()){
						ConfigParam p = (ConfigParam)it.next();
						tableVal.append("T\\\"");
						// A param not named Cell still emits an empty T\"\" pair, so the comma
						// count follows the number of params.
						if (p.getName().equals("Cell")){
							tableVal.append(p.getValue().toString());
						}
						tableVal.append("\\\"");
						if (j<size)
							tableVal.append(",");
						j++;
					}
					
					tableVal.append("}");
					tableVal.append("\"");
					
					ConfigParam name = c.getPropertyName();
					SfPosition value = null;
					// The value kind follows PropName: predicateArray gives a CONDITION truth
					// table and actionArray gives an ACTION truth table.
					if (name.getValue().toString().equals("predicateArray"))
						value = new TruthTableValue(new ExpressionToken(tableVal.toString()), TruthTableArrayKind.CONDITION);
					else if (name.getValue().toString().equals("actionArray"))
						value = new TruthTableValue(new ExpressionToken(tableVal.toString()), TruthTableArrayKind.ACTION);						
					else
						value = new StringValue(tableVal.toString());
					
					// The new attribute takes the array child's index as its position and is added
					// to this element, not stored as a child.
					NamedParam param = new NamedParam(name.getValue().toString(), value, child.getIndex());
					(getAttributes()).add(param);
				}
			} else if (getName().equals("autogen") && child.getName().equals("mapping")){
				int r = 0;
				int co = 0;
				ArrayElement a = (ArrayElement)child;
				String dim = a.getDimension().getValue().toString();
				//Extract row and column
				r = Integer.parseInt(dim.substring(0, dim.indexOf('*')));
				co = Integer.parseInt(dim.substring(dim.indexOf('*')+1));

				StringBuilder tableVal = new StringBuilder();
				tableVal.append("\"");
				tableVal.append(100);
				tableVal.append(" ");
				
				// A 1*1 mapping omits the C1x1{...} wrapper, giving for example "100 M[5]". Any
				// other size is wrapped, as in "100 C2x1{...}".
				if (r != 1 || co != 1) {
					tableVal.append("C");
					tableVal.append(r);
					tableVal.append("x");
					tableVal.append(co);
					tableVal.append("{");
				}
				
				int j = 0;
				Iterator it = a.getChildren().iterator();
				while(it.hasNext()){
					BlockElement n = (BlockElement)it.next();
					if (n instanceof StateflowElement){
						StateflowElement e = (StateflowElement)n;
						//Here we check if mapping has MATStruct
						if (e.getName().equals("MATStruct")){
							int count = 0;
							tableVal.append("S");
							tableVal.append("'");
							Iterator nit = e.getAttributeNames().iterator();
							while(nit.hasNext()){
								tableVal.append((String)nit.next());
								tableVal.append("'");
								if ((e.getAttributeNames().size()-1) != count)
									tableVal.append(",'");
								count++;
							}
							
							count = 0;
							tableVal.append("{{");
							Iterator vit = e.getAttributes().iterator();
							while (vit.hasNext()){
								ConfigParam p = (ConfigParam)vit.next();
								tableVal.append("M[");
								tableVal.append((int)Double.parseDouble(p.getValue().toString()));
								tableVal.append("]");
								
								if ((e.getAttributes().size()-1) != count)
									tableVal.append(",");
								count++;
							}
							tableVal.append("}}");
						} else{
							Iterator ait = e.getAttributes().iterator();
							while (ait.hasNext()){
								ConfigParam p = (ConfigParam)ait.next();
								if (p.getName().equals("Cell")){
									// Cell values are truncated toward zero, so "3.7" gives M[3].
									// The brackets are always written.
									tableVal.append("M[");
									try{
										tableVal.append((int)Double.parseDouble(p.getValue().toString()));
									}catch(Exception ex){
										// a non-numeric cell leaves the brackets empty
									}finally{
										tableVal.append("]");
									}
								}
							}
						}
					}else if(n instanceof ConfigList){
						// Inside a ConfigList, only MATStruct entries emit text, in the same
						// S'...'{{M[..]}} form.
						Iterator itc = n.getChildren().iterator();
						while(itc.hasNext()){
							n = (BlockElement)itc.next();
							if (n.getName().equals("MATStruct")){
								int count = 0;
								tableVal.append("S");
								tableVal.append("'");
								Iterator nit = n.getAttributeNames().iterator();
								while(nit.hasNext()){
									tableVal.append((String)nit.next());
									tableVal.append("'");
									if ((n.getAttributeNames().size()-1) != count)
										tableVal.append(",'");
									count++;
								}

								count = 0;
								tableVal.append("{{");
								Iterator vit = n.getAttributes().iterator();
								while (vit.hasNext()){
									ConfigParam p = (ConfigParam)vit.next();
									tableVal.append("M[");
									tableVal.append((int)Double.parseDouble(p.getValue().toString()));
									tableVal.append("]");

									if ((n.getAttributes().size()-1) != count)
										tableVal.append(",");
									count++;
								}
								tableVal.append("}}");
							}
						}						
					}
					
					// Every array child except the last is followed by a comma, even a child that
					// added no text.
					if (a.getChildren().size()-1 != j){
						tableVal.append(",");
					}
					j++;
				}
				
				if (r != 1 || co != 1) {
					tableVal.append("}");
				}
				tableVal.append("\"");
			
				StringValue sval = new StringValue(tableVal.toString());
				// This overwrites an existing mapping attribute, so that attribute must already be
				// present.
				this.getAttributes().getParam("mapping").setValue(sval);
			}
				
		} else {
			// Children that are neither Stateflow elements nor arrays are reported through
			// ParseWarnings and not kept.
			logDifference(logger, this, child, "Ignoring generic Stateflow Element");
		}
	}

	@Override
	public String getLabel() {
		return this.name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public boolean hasChildren() {
		return (this.children != null) && (!this.children.isEmpty());
	}

	@Override
	public Collection getChildren() {
		return this.children != null ? this.children : Collections.emptySet();
	}

	@Override
	public Collection getChildEntries() {
		return this.children != null ? this.children : Collections.emptySet();
	}

	@Override
	public boolean isTerminal() {
		return false;
	}

	@Override
	public Collection getSubElements() {
		// Sub-elements are always empty for Stateflow nodes; their children are available only
		// through getChildren.
		return Collections.emptyList();
	}

	@Override
	public String getSectionName() {
		return this.name;
	}

	@Override
	public void setModel(NamedSource model) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getSectionType() {
		return this.name;
	}

	@Override
	public boolean isSimple() {
		return true;
	}
}
