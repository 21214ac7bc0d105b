/*
 * Static helpers that subclasses call while visiting nodes to move TargetLink data into an
 * attribute named "TargetLink". There are three sources: a description wrapped in "$TL$" markers,
 * a mask parameter named "data", and an arbitrary named parameter handled by moveToTargetLink.
 * migrateDataParameter chooses between the mask parameter list and the older
 * MaskVariables/MaskValueString pair according to the block's MATLAB version. Once the data is
 * moved, the source text is replaced with "[TargetLink]" or the parameter is removed.
 */
package jaltalio;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TargetLinkConverterBase extends NodeVisitor {
    private static final Logger logger = LoggerFactory.getLogger(TargetLinkConverterBase.class);

    protected static void stripTlMarker(BlockObject object) {
        ConfigParam description = object.getDescriptionAttr();
        if (description != null) {
            String text = description.getValue().asText();
            int start = text.indexOf("$TL$");
            // The search starts after the first marker. For "abc $TL$ x $TL$ def", start is 4 and
            // end is 11, the parsed text is "x", and the description becomes "abc [TargetLink]
            // def". Only the first pair of markers is handled.
            int end = text.indexOf("$TL$", start + 1);
            if (start != -1 && end != -1) {
                String tlValueText = text.substring(start + "$TL$".length(), end).trim();
                TlValue tlValue = TlValue.parse(tlValueText);
                NamedParam tl = new NamedParam("TargetLink", tlValue, ParamOrigin.DEFAULT);
                object.getAttributes().add(tl);
                String replaced = text.substring(0, start) + "[TargetLink]" + text.substring(end + "$TL$".length());
                description.setValue(new StringValue(replaced));
            }
        }
    }

    protected static void migrateDataParameter(Block block) {
        MatlabVersion version = MatlabArrays.versionOf(block);
        // A missing version is treated as older than 8.0 and takes the pre-8 path.
        MatlabVersion target = new MatlabVersion(8, 0);
        // Models from version 8.0 on keep the mask parameters as separate entries
        if (version == null || version.compareTo(target) < 0) {
            migratePre8(block);
            return;
        }
        Mask mask = block.getMask();
        if (mask == null) {
            return;
        }
        List list = mask.getParameterList();
        if (list.isEmpty()) {
            return;
        }
        // Only the first mask parameter named "data" is looked at. The loop stops there, whether
        // or not the conversion succeeds.
        for(Iterator iterator = list.iterator(); iterator.hasNext();) {
            MaskParameter parameter = (MaskParameter) iterator.next();
            if (!parameter.getAttribute("Name").getValue().asText().equals("data")) {
                continue;
            }
            ConfigParam valueAttr = parameter.getAttribute("Value");
            if (valueAttr == null) {
                break;
            }
            // A cell array or a map is converted, and the new attribute takes the order of the
            // Value attribute. Any other parsed value leaves the block unchanged.
            SfPosition parsed = ValueParser.parse(valueAttr.getValue().asText()).parseValue();
            boolean converted = false;
            if (parsed instanceof CellArray) {
                try {
                    TlValue tlValue = TlValue.fromCells((CellArray) parsed);
                    block.getAttributes().add(new NamedParam("TargetLink", tlValue, valueAttr.getOrder()));
                    converted = true;
                } catch (ParseException ex) {
                    // If parsing fails, no attribute is added and the Value text is left as it
                    // was.
                    logger.warn("Problem parsing TL3+ value for block: " + block.getName());
                }
            } else {
                if (parsed instanceof MapValue) {
                    TlValue tlValue = TlValue.fromMap((MapValue) parsed);
                    block.getAttributes().add(new NamedParam("TargetLink", tlValue, valueAttr.getOrder()));
                    converted = true;
                }
            }
            if (converted) {
                valueAttr.setValue(new StringValue("[TargetLink]"));
            }
            break;
        }

    }

    private static void migratePre8(Block block) {
        ConfigParam names = block.getAttributes().getParam("MaskVariables");
        ConfigParam values = block.getAttributes().getParam("MaskValueString");
        if (names == null || values == null) {
            return;
        }
        // Names and values are split separately and paired by index. If the names yield 3 entries
        // and the values 2, only the first 2 pairs are checked.
        String[] nameSplit = MaskStrings.splitNames(names.getValue().asText());
        String[] valueSplit = MaskStrings.splitValues(values.getValue().asText());
        int min = Math.min(nameSplit.length, valueSplit.length);
        for(int i = 0; i < min; i++) {
            if (nameSplit[i].equals("data")) {
                SfPosition parsed = ValueParser.parse(valueSplit[i]).parseValue();
                if (parsed instanceof CellArray) {
                    try {
                        TlValue tlValue = TlValue.fromCells((CellArray) parsed);
                        block.getAttributes().add(new NamedParam("TargetLink", tlValue, ParamOrigin.DEFAULT));
                    } catch (ParseException ex) {
                        logger.warn("Problem parsing TL value for block: " + block.getName());
                        // If parsing fails, MaskValueString is left untouched.
                        return;
                    }
                } else {
                    if (parsed instanceof MapValue) {
                        TlValue tlValue = TlValue.fromMap((MapValue) parsed);
                        block.getAttributes().add(new NamedParam("TargetLink", tlValue, ParamOrigin.DEFAULT));
                    } else {
                        return;
                    }
                }
                // Only the value at index i is replaced, so all the other mask values in the
                // string are kept.
                String newValues = MaskStrings.replaceAt(values.getValue().asText(), i, "[TargetLink]");
                values.setValue(new StringValue(newValues));
                return;
            }
        }
    }

    protected static boolean moveToTargetLink(BlockElement element, String name) {
        // The element's own parameter is tried first. Only if that yields nothing are the simple
        // children searched, and the first child that yields data wins.
        Map data = extractParameter(element, name);
        if (data.isEmpty()) {
            Collection<BlockElement> children = element.getChildEntries();
            for(Iterator i = children.stream().filter(ele -> ele.isSimple()).collect(Collectors.toList()).iterator(); i.hasNext();) {
                BlockElement child = (BlockElement) i.next();
                data = extractParameter(child, name);
                if (!data.isEmpty()) {
                    break;
                }
            }
        }
        if (!data.isEmpty()) {
            ConfigParam targetLink = element.getAttributes().getParam("TargetLink");
            if (targetLink == null) {
                // The new attribute wraps the extracted map in a MapValue with an empty name.
                NamedParam param = new NamedParam("TargetLink", new MapValue("", data), ParamOrigin.DEFAULT);
                
                element.getAttributes().add(param);
            } else {
                // An existing TargetLink value is treated as a map, and the extracted entry
                // overwrites any entry with the same key.
                MapValue existing = (MapValue) targetLink.getValue();
                for(Iterator keys = data.keySet().iterator(); keys.hasNext();) {
                    String key = (String) keys.next();
                    existing.put(key, (SfPosition) data.get(key));
                }

            }
            // The return value tells the caller whether any data was moved.
            return true;
        } else {
            return false;
        }
    }

    private static Map extractParameter(BlockElement element, String name) {
        Map map = new HashMap();
        ConfigParam data = element.getAttributes().getParam(name);
        if (data != null) {
            SfPosition value = data.getValue();
            // Only non-empty text is parsed into a structured value, so an empty string is moved
            // as an empty string.
            if ((value instanceof StringValue || value instanceof ExpressionValue) && !value.asText().isEmpty()) {
                data.setValue(ValueParser.parse(value.asText()).parseValue());
            }
            try {
                if (data.getValue() instanceof CellArray) {
                    data.setValue(TlValue.fromCells((CellArray) data.getValue()));
                } else if (data.getValue() instanceof MapValue) {
                    data.setValue(TlValue.fromMap((MapValue) data.getValue()));
                }
            } catch (ParseException ex) {
                logger.warn("Problem parsing TL value. ", ex);
                return map;
            }
            // The map holds at most one entry, keyed by the parameter name, and the parameter is
            // then removed from the element.
            map.put(name, data.getValue());
            element.getAttributes().removeByName(name);
        }
        return map;
    }
}
