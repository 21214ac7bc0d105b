package jaltalio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import lombok.SneakyThrows;

/**
 * Reader for the packaged (.slx) form: a zip whose simulink/*.xml parts hold the model (blockdiagram.xml, with the
 * systems in simulink/systems/ where a {@code <System Ref="...">} names them) and its other sections (Stateflow,
 * configuration sets, defaults, graphical interface). Every XML element becomes a section; its XML attributes, its
 * {@code <P Name="key">value</P>} children and its own text become the section's attributes, so the same element
 * builders as for .mdl make the tree.
 */
public class SlxPackageReader extends AbstractWriter implements ReaderContext {

	private static final Logger LOGGER = LoggerFactory.getLogger(SlxPackageReader.class);

	private static final String PART_DIR = "simulink/";
	private static final String MAIN_PART = PART_DIR + "blockdiagram.xml";

	private final File file;
	/** The file is a temporary one made for this read (from a packaged .mdl); it is deleted when read. */
	private final boolean temporary;
	private boolean valid;

	private final AttributeValueFactory attributeFactory = new AttributeValueFactory();
	/** Grows through all parts read; orders attributes and sections as the file holds them. */
	private int order;

	public SlxPackageReader(File file, boolean temporary, Model model) {
		super(model);
		this.file = file;
		this.temporary = temporary;
		session = new Session(utf8Charset);
	}

	@Override
	@SneakyThrows
	public Session read() {
		Model readModel = model.createChild(0.9);
		RootContext root = new RootContext();
		try (ZipFile zip = new ZipFile(file)) {
			if (zip.getEntry(MAIN_PART) == null) {
				throw new ParseException("Not a model package, " + MAIN_PART + " missing: " + file);
			}
			List parts = new ArrayList();
			parts.add(MAIN_PART);
			for (Enumeration e = zip.entries(); e.hasMoreElements();) {
				String name = ((ZipEntry) e.nextElement()).getName();
				if (name.startsWith(PART_DIR) && name.endsWith(".xml") && name.indexOf('/', PART_DIR.length()) < 0
						&& !name.equals(MAIN_PART)) {
					parts.add(name);
				}
			}
			readModel.setTotal(parts.size());
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			for (Object part : parts) {
				readPart(zip, parser, (String) part, root, false);
				readModel.step();
			}
		} catch (IOException | SAXException e) {
			throw new ParseException("Cannot read model package " + file + ": " + e.getMessage(), e);
		} finally {
			readModel.done();
			if (temporary) {
				file.delete();
			}
		}
		root.finish();
		if (session.getModel() == null) {
			throw new ParseException("Model Tree not formed", new NullPointerException());
		}
		writeTo(model.createChild(0.1), false);
		valid = true;
		return session;
	}

	/**
	 * Reads one XML part into the given context. The part's root element is a section of its own, except
	 * ModelInformation (blockdiagram.xml) and the root of a referenced system part, whose content belongs to the
	 * context.
	 */
	private void readPart(ZipFile zip, SAXParser parser, String part, ElementContext context, boolean inline)
			throws IOException, SAXException {
		ZipEntry entry = zip.getEntry(part);
		if (entry == null) {
			throw new IOException("Part missing: " + part);
		}
		try (InputStream in = zip.getInputStream(entry)) {
			parser.parse(in, new PartHandler(zip, part, context, inline));
		}
	}

	/**
	 * A token for an XML text, as the .mdl text would give it: a bracketed list as its items, a bare word (no blanks,
	 * or empty) as a word, anything else as a quoted string. The XML does not tell a word from a quoted text (an .mdl
	 * may quote a word, as {@code Gain "2"}); their values compare by their text ({@link SfPosition#isComparableTo}).
	 */
	private AttributeValue toToken(String text) {
		if (text.startsWith("[") && text.endsWith("]")) {
			return text.substring(1, text.length() - 1).isBlank() ? new StringListValue()
					: attributeFactory.parseStringList(text);
		}
		for (int i = 0; i < text.length(); i++) {
			if (Character.isWhitespace(text.charAt(i))) {
				return new ExpressionToken('"' + text.replace("\\", "\\\\").replace("\"", "\\\"")
						.replace("\n", "\\n").replace("\t", "\\t").replace("\r", "\\r") + '"');
			}
		}
		return new NumericToken(text);
	}

	private class PartHandler extends DefaultHandler {
		private final ZipFile zip;
		private final String part;
		private final LinkedList stack = new LinkedList();
		/** Text of the open elements, innermost last. */
		private final LinkedList texts = new LinkedList();
		/** The key of the open P element, or null. */
		private String param;
		/** The Name attribute of each open element (null where it has none), innermost last. */
		private final LinkedList names = new LinkedList();
		private boolean inline;
		private Locator locator;

		PartHandler(ZipFile zip, String part, ElementContext context, boolean inline) {
			this.zip = zip;
			this.part = part;
			this.inline = inline;
			stack.add(context);
		}

		@Override
		public void setDocumentLocator(Locator locator) {
			this.locator = locator;
		}

		private ElementContext current() {
			return (ElementContext) stack.getLast();
		}

		private void addAttribute(String key, String value) {
			current().addAttribute(attributeFactory.createAttribute(current(), new NumericToken(key), toToken(value),
					order++, locator.getLineNumber(), locator.getColumnNumber()));
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			texts.add(new StringBuilder());
			if (param != null) {
				throw new SAXException(part + ", line " + locator.getLineNumber() + ": element inside parameter "
						+ param);
			}
			if (qName.equals("P")) {
				param = attributes.getValue("Name");
				return;
			}
			names.add(attributes.getValue("Name"));
			if (stack.size() == 1 && qName.equals("ModelInformation")) {
				stack.add(current());
				return;
			}
			if (inline) {
				// the root of a system part: its content belongs to the System that refers to it
				inline = false;
				stack.add(current());
			} else {
				stack.add(new ModelTreeNode(current(), new NumericToken(qName), locator.getLineNumber(), order++));
			}
			String ref = null;
			for (int i = 0; i < attributes.getLength(); i++) {
				if (qName.equals("System") && attributes.getQName(i).equals("Ref")) {
					ref = attributes.getValue(i);
				} else {
					addAttribute(attributes.getQName(i), attributes.getValue(i));
				}
			}
			if (ref != null) {
				// a system part names no system: as in .mdl, the system takes the name of its model or block
				String owner = (String) names.get(names.size() - 2);
				if (owner != null) {
					addAttribute("Name", owner);
				}
				try {
					readPart(zip, SAXParserFactory.newInstance().newSAXParser(), PART_DIR + "systems/" + ref + ".xml",
							current(), true);
				} catch (IOException | javax.xml.parsers.ParserConfigurationException e) {
					throw new SAXException(e);
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			((StringBuilder) texts.getLast()).append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			String text = texts.removeLast().toString();
			if (param != null) {
				addAttribute(param, text);
				param = null;
				return;
			}
			names.removeLast();
			ElementContext context = (ElementContext) stack.removeLast();
			if (!text.isBlank()) {
				// an element holding text: an attribute of its own name, which the section builder folds into its
				// parent
				stack.add(context);
				addAttribute(qName, text.trim());
				stack.removeLast();
			}
			if (context != current()) {
				try {
					context.finish();
				} catch (ParseException e) {
					throw new SAXException(part + ", line " + locator.getLineNumber() + ": " + e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * The sections at the top of the parts: each built one goes into the session.
	 */
	private class RootContext implements ElementContext {
		private final List children = new ArrayList();

		public void addChild(ElementContext child) {
			children.add(child);
		}

		public void addAttribute(ConfigParam attr) {
			LOGGER.error("Unexpected attribute at top level: " + attr.getName());
		}

		public void finish() {
			for (Object o : children) {
				ElementContext ec = (ElementContext) o;
				BlockElement child = ec.build();
				if (child instanceof SimulinkModel) {
					session.add((SimulinkModel) child, ec.getSectionCount());
				} else if (child instanceof SectionElement) {
					session.add((SectionElement) child, ec.getSectionCount());
				} else {
					session.add(child, ec.getSectionCount());
				}
			}
		}

		public BlockElement build() {
			throw new UnsupportedOperationException();
		}

		public int getSectionCount() {
			return session.getLineCount();
		}

		public String[] getPathSegments() {
			return new String[0];
		}
	}

	@Override
	public String readVersion() {
		return null;
	}

	@Override
	public void close() {
	}

	@Override
	public RootElement getRoot() {
		// a package, as a packaged .mdl holds one
		return RootElement.MDL_MWOPC;
	}

	@Override
	public boolean isValid() {
		// False until read() has read the package.
		return valid;
	}
}
