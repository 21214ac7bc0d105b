/*
 * Wraps a parsed annotation and derives its kind (text, image or area) from the AnnotationType
 * attribute, which may also be found through inherited attributes. getLabel builds a one-line
 * display label from Name, or a placeholder naming the kind when Name is missing or has no value.
 * getName is stricter: without a Name attribute it returns the empty string for area annotations
 * and throws for the other kinds.
 */
package jaltalio;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationElement extends BaseObject {
	private static final Logger logger = LoggerFactory.getLogger(AnnotationElement.class);

	public AnnotationElement(ModelElement elem) {
		super(elem);
		addChildren(elem.children, logger);
	}

	@Override
	public void addChild(BlockElement child) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasChildren() {
		return isTerminal();
	}

	@Override
	public Collection getChildren() {
		return getSubElements();
	}

	@Override
	public Collection getChildEntries() {
		return getSubElements();
	}

	@Override
	public String getLabel() {
		ConfigParam nameProp = getNameProperty();
		if ((nameProp == null) || (nameProp.getValue() == null)) {
			// The placeholder depends on the derived kind, which is never null, so the final
			// "Annotation" fallback is not reached through the three checks above.
			AnnotationType type = getAnnotationType();
			if (AnnotationType.AREA.equals(type))
				return "<Area Annotation>";
			if (AnnotationType.IMAGE.equals(type))
				return "<Image Annotation>";
			if (AnnotationType.TEXT.equals(type)) {
				return "<Text Annotation>";
			}
			return "Annotation";
		}
		String value = nameProp.getValue().asString();
		// Newlines become spaces before sanitizing, so "a\nb" is shown as "a b" on one line.
		String valueNoNewlines = value.replaceAll("\\n", " ");
		return cleanText(valueNoNewlines);
	}

	@Override
	public String getSectionName() {
		return "Annotation";
	}

	public ConfigParam getNameProperty() {
		return this.attributes.getParam("Name");
	}

	public ConfigParam getPositionProperty() {
		return this.attributes.getParam("Position");
	}

	@Override
	public String getSectionType() {
		return "Annotation";
	}

	public ConfigParam getAnnotationTypeProperty() {
		// findAttribute falls back to the first InstanceData child and then to the model defaults
		// when this element has no such attribute.
		return findAttribute("AnnotationType");
	}

	public AnnotationType getAnnotationType() {
		ConfigParam propAttr = getAnnotationTypeProperty();
		// A missing type, "note_annotation" and any unrecognized value all map to TEXT. Only the
		// exact strings "area_annotation" and "image_annotation" give AREA or IMAGE.
		if ((propAttr == null) || (propAttr.getValue() == null)) {
			return AnnotationType.TEXT;
		}
		String value = propAttr.getValue().asString();
		if ("area_annotation".equals(value)) {
			return AnnotationType.AREA;
		}
		if ("image_annotation".equals(value)) {
			return AnnotationType.IMAGE;
		}
		if ("note_annotation".equals(value)) {
			return AnnotationType.TEXT;
		}
		logger.warn("Unrecognized annotation type: " + value);

		return AnnotationType.TEXT;
	}

	public boolean isArea() {
		return AnnotationType.AREA.equals(getAnnotationType());
	}

	public boolean isMarkup() {
		// Only the value "markup" counts as markup. Any other value is logged and yields false, as
		// does a missing attribute.
		ConfigParam markupProperty = this.attributes.getParam("MarkupType");
		if ((markupProperty != null) && (markupProperty.getValue() != null)) {
			String value = markupProperty.getValue().asString();
			if ("markup".equals(value)) {
				return true;
			}
			logger.warn("Unrecognized markup type: " + value);
		}

		return false;
	}

	@Override
	public String getName() {
		ConfigParam nameAttr = this.attributes.getParam("Name");
		if (nameAttr != null) {
			// A present Name is returned as stored, without the newline replacement and sanitizing
			// that getLabel applies.
			return nameAttr.getValue().asString();
		}
		// Without a Name, only area annotations produce a name (the empty string); image and text
		// annotations throw.
		AnnotationType type = getAnnotationType();
		if (AnnotationType.IMAGE.equals(type))
			throw new UnsupportedOperationException("Image Annotations do not have a Name attribute");
		if (AnnotationType.TEXT.equals(type))
			throw new UnsupportedOperationException("Missing Name attribute for Text Annotation");
		if (AnnotationType.AREA.equals(type)) {
			return "";
		}
		throw new UnsupportedOperationException("Unrecognized annotation type with no Name attribute");
	}
}
