/*
 * Turns one parsed section (its name, its path from the root, its attributes and its already built
 * children) into a typed BlockElement. buildElement first asks the inherited createElement for an
 * element, and only when that returns null does it test the name and path in a fixed order, where
 * the first match wins. For an "Object" carrying $ClassName, the name field is overwritten before
 * the later tests, so they and the created element see the class name. A section that nothing
 * matches is reported and becomes a PropertyGroup.
 */
package jaltalio;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigNodeBuilder extends ModelElement {
    private static final Logger logger = LoggerFactory.getLogger(ConfigNodeBuilder.class);

    public ConfigNodeBuilder(String name, String[] path, List attributes, List children, int lineNumber, int position, int sizeHint) {
        super(name, path, attributes, children, lineNumber, position, sizeHint);
        // Every builder is marked SLX, including the copies made by copyWith.
        format = FileFormat.SLX;
    }

    @Override
    public ModelElement copyWith(String name, List children) {
        // The copy keeps the line and position but has no path and no attributes, and its size
        // hint is the number of children it was given.
        return new ConfigNodeBuilder(name, null, Collections.emptyList(), children, this.lineNumber, this.position, children.size());
    }

    /**
     * Order matters here: a "MaskParameter" whose parent segment is "MaskDefaults" becomes
     * MaskParameterDefaults at this point and never reaches the generic MaskParameter branch
     * further down.
     */
    public BlockElement buildElement() throws ParseException {
        BlockElement element = this.createElement();
        if (element != null) return element;
        if (name.equals("ConfigSetInfo")) return new ConfigSetInfo(this);
        if (name.equals("ConfigSet")) return new ConfigSetRoot(this);
        if (name.equals("Object")) {
            // Object element with a $ClassName property: the class name
            // replaces the element name.
            if (getAttribute("$ClassName") != null) {
                // This mutates the builder, so the tests below and the constructed element use the
                // class name rather than "Object".
                name = getAttribute("$ClassName").getValue().asText();
                // The path decides the type: {"ConfigSet","Object"} or {"Model","Array","Object"}
                // gives ConfigSet, while {"Model","Object"} gives ConfigSetElement.
                if (name.equals("Simulink.ConfigSet")) {
                    // Either ConfigSet/Object or .../Array/Object;
                    // anything else is a plain element.
                    if (path.length > 1 && path[0].equals("ConfigSet")) {
                        return new ConfigSet(this);
                    } else if (path.length > 2 && path[1].equals("Array")) {
                        return new ConfigSet(this);
                    } else {
                        return new ConfigSetElement(this);
                    }
                } else if (name.equals("Simulink.ConfigSetRef")) {
                    // Either ConfigSet/Object or .../Array/Object;
                    // anything else is a plain element.
                    if (path.length > 1 && path[0].equals("ConfigSet")) {
                        return new ConfigSetRef(this);
                    } else if (path.length > 2 && path[1].equals("Array")) {
                        return new ConfigSetRef(this);
                    } else {
                        return new ConfigSetRefElement(this);
                    }
                }
            }
            // Element inside an Array
            if (path.length > 2 && path[1].equals("Array")) {
                // Objects with any other class name, or with no $ClassName at all, fall through to
                // these path tests.
                return ConfigElement.create(this);
            }
            // Element nested in a ConfigSet
            if (path.length > 2 && path[0].equals("ConfigSet")) {
                return ConfigElement.create(this);
            }
            return LoggedProperty.create(this);
        }
        if (name.equals("BlockDiagramDefaults")) return new BlockDiagramDefaults(this);
        // path[path.length - 2] is the parent section's name, because the last segment is this
        // section's own name.
        if (name.equals("MaskParameter") && path.length >= 2 && path[path.length - 2].equals("MaskDefaults")) {
            return new MaskParameterDefaults(this);
        }
        if (name.equals("Cell")) {
            return StateflowElement.create(this);
        }
        if (name.equals("Mask")) {
            return wrapMaskParameters();
        }
        if (name.equals("MaskParameter")) {
            return createMaskParameter();
        }
        if (name.equals("TypeOptions")) {
            return createTypeOptions();
        }
        if (path.length >= 2 && path[path.length - 2].equals("GraphicalInterface")) {
            return new BlockNode(this);
        }
        // Stateflow content
        if (path.length > 1 && (path[0].equals("Stateflow") || path[0].equals("chart"))) {
            // This matches any section below a top-level "Stateflow" or "chart" section, whatever
            // its own name.
            return StateflowElement.create(this);
        }
        // Element inside an Array
        if (path.length > 2 && path[1].equals("Array")) {
            return ConfigElement.create(this);
        }
        if (path.length > 2 && path[0].equals("ConfigSet")) {
            return ConfigElement.create(this);
        }

        // The reporter receives the full path, and the section is still kept as a generic
        // PropertyGroup.
        UnknownElementReporter.instance().report(path, lineNumber, logger);

        return new PropertyGroup(this);
    }

}
