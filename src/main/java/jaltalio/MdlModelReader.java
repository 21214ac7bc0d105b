/*
 * Reads a text MDL model into a Session. The constructor opens the file and detects its character
 * encoding. read() then rewinds and tokenizes the file, keeping a stack of element contexts rooted
 * at a ModelRootHandler: '{' pushes a section, '}' pops and finishes it, and other key/value pairs
 * become attributes of the top context. readVersion() rescans from the start for the Version key,
 * and close() releases the stream shared by all of these.
 */
package jaltalio;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.FileUtil;

import lombok.SneakyThrows;

/**
 * Reader for MDL file format
 */
public class MdlModelReader extends AbstractWriter implements ReaderContext {

    static final Logger LOGGER = LoggerFactory.getLogger(MdlModelReader.class);

    /**
     * One stream serves charset detection, parsing and readVersion. Each of them rewinds the channel
     * to 0 before reading, so they must not run at the same time.
     */
    private final FileInputStream inputStream;
    private final Charset charset;

    /**
     * Any failure from detection is rethrown unchecked, and on that path the finally block closes
     * the stream; on success the stream stays open until close().
     */
    @SneakyThrows
    public MdlModelReader(File file, Model model) {
        super(model);

        final String modelPath = FileUtil.getDisplayPath(file);
        inputStream = new FileInputStream(file);
        boolean succeeded = false;
        try {

            // find the character set
            Model detectProgress = this.model.createChild(0.05);
            try {
                // The buffered wrapper may read past the point where detection stops. read()
                // rewinds the channel, so that read-ahead is harmless.
                charset  = detectCharset(new BufferedInputStream(inputStream), modelPath);
            } finally {
                detectProgress.done();
            }
            // Session and charset are both fixed here, before read() or readVersion() can use
            // them.
            session = new Session(charset);

            succeeded = true;
        } finally {
            if ( ! succeeded ) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LOGGER.warn("Unable to close parse input stream", e);
                }
            }
        }
    }

    /**
     * Scans byte by byte with two match counters, one for encodingKey and one for systemHeader,
     * each reset to zero on a mismatching byte. A full key match takes the text between the first
     * two double quotes in the next 50 bytes as the encoding name, so a value written as "UTF-8"
     * yields UTF-8. A System header directly followed by a line break ends the search without a
     * name, as does end of file.
     */
    @SneakyThrows
    private static Charset detectCharset(InputStream inputStream , String modelPath) {        
        byte[] encodingKey = new byte[] { 'S', 'a', 'v', 'e', 'd', 'C', 'h', 'a', 'r', 'a', 'c', 't', 'e', 'r', 'E', 'n', 'c', 'o', 'd', 'i', 'n', 'g', ' ', ' '  };
        byte[] systemHeader = new byte[] { ' ', 'S', 'y', 's', 't', 'e', 'm', ' ', '{'  };
        // Parse the file for relevant information
        Charset charset = null;
        LOGGER.info("Detecting encoding for file: \"" + modelPath + "\" ...");
        try {
            
            int encodingMatched = 0;
            int systemMatched = 0;
            int current = 0;
            while (current != -1) {
                current = inputStream.read();
                // Post-increment compares against the current index and then advances it; a full
                // match always breaks out or resets before the index could pass the array end.
                if (encodingKey[encodingMatched++] != current) {
                    encodingMatched = 0;
                }
                if (systemHeader[systemMatched++] != current) {
                    systemMatched = 0;
                }
                if (encodingMatched == encodingKey.length) {
                    byte[] buffer = new byte[50];
                    inputStream.read(buffer);
                    // Decoded with the platform default charset, since the model's own charset is
                    // not known yet.
                    String subSection = new String(buffer);
                    int firstQuoteIndex = subSection.indexOf('"');
                    String encoding = subSection.substring(firstQuoteIndex + 1, subSection.indexOf('"', firstQuoteIndex + 1));
                    LOGGER.info("SavedCharacterEncoding: \"" + encoding + "\"");
                    charset = CharsetUtil.lookup(encoding);
                    if (charset == null) {
                        String message = "Encoding \"" + encoding + "\" is not supported for model: " + modelPath + ".  Please report this error to Brightfield Software.";
                        LOGGER.error(message);
                        throw new ModelEncodingException(message);
                    } 
                    break;
                } else if (systemMatched == systemHeader.length) {
                    // A System header followed by anything other than a line break counts as no
                    // match, and the scan continues.
                    current = inputStream.read();
                    if (current == '\n' || current == '\r') {
                        // reached a System section without seeing an explicit encoding
                        break;
                    }
                    systemMatched = 0;
                }
            }
            // With no key found, the fallback is CharsetUtil.getDefault(); if that is also null,
            // detection fails.
            if (charset == null) {
                // no specified encoding found
                LOGGER.info("Model encoding unspecified; platform encoding=" + java.lang.System.getProperty("file.encoding"));
                charset = CharsetUtil.getDefault();
                if (charset == null) {
                    throw new ModelEncodingException("The model file " + modelPath + " does not specify a character encoding.  Please report this error to Brightfield Software.");
                }
            }
            
            LOGGER.info("Using encoding: \"" + charset.name() + "\"");

        } catch (IOException ioe) {
            String message = "Cannot determine encoding for model: "+modelPath;
            LOGGER.error(message);
            throw new ModelEncodingException(message, ioe);
        } 
        return charset;
    }


    @Override
    @SneakyThrows
    public Session read() {
        // Parsing takes 0.9 of the progress range, fed from the channel offset; the final write
        // step gets another 0.1 share.
        Model parseProgress = model.createChild(0.9);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
        try {
            // determine the size of the file
            parseProgress.setSize(inputStream.getChannel().size());
        } catch (IOException e) {
            throw new ParseException("Cannot get file size", e);
        }

        try {
            // Detection left the channel somewhere past the start, so parsing rewinds it; the
            // BufferedReader has not read anything yet at this point.
            inputStream.getChannel().position(0);
        } catch (IOException e) {
            throw new ParseException("Cannot reset file position", e);
        }


        // The last element is the context that receives new attributes and sections; the root
        // handler stays at the bottom.
        LinkedList<ElementContext> pathStack = new LinkedList<ElementContext>();

        ElementContext currentPathElement = new ModelRootHandler(this);
        pathStack.add(currentPathElement);

        try {
            ErrorFormatter tokenizer = new ErrorFormatter(reader);

            AttributeValueFactory attributeFactory = new AttributeValueFactory();

            int numCycles = 0;
            try {
                while (tokenizer.hasMoreTokens()) {
                    AttributeValue currentToken = tokenizer.nextToken();
                    int keyLine = tokenizer.getTokenLine();
                    int keyStart = tokenizer.getTokenStart();

                    if (currentToken.matches( '}')) {

                        // Pops the innermost context and finishes it. Popping the root means more
                        // '}' than '{', which is fatal after the root's finish has already run.
                        pathStack.removeLast();

                        currentPathElement.finish();
                        if (pathStack.isEmpty()) {
                            throw new ParseException(ErrorFormatter.formatError(tokenizer, "Too many close braces"));
                        }
                        currentPathElement = pathStack.getLast();
                        continue;

                    } else {

                        // A key that is not exactly a NumericToken is only logged; parsing still
                        // uses it as a key.
                        if ( ! NumericToken.class.equals(currentToken.getClass()) ) {
                            LOGGER.error(ErrorFormatter.formatError(tokenizer,
                                    "Bad token type for key '" + currentToken.format() + "'"));
                        }
                        if ( tokenizer.getCurrentLine() != keyLine  ) {
                            LOGGER.warn(ErrorFormatter.formatError(tokenizer,
                                    "Newline between key token '" + currentToken.format() + "' and value token"));
                        }

                        // create attribute

                        AttributeValue valueToken    = tokenizer.nextToken();
                        int valueLine = tokenizer.getTokenLine();
                        int valueStart = tokenizer.getTokenStart();

                        // While getCurrentLine() still equals keyLine after the value is read, the
                        // key is treated as a stray token: it is logged, the value moves into the
                        // key position, and a fresh value is read.
                        while ( tokenizer.getCurrentLine() == keyLine ) {
                            LOGGER.error(ErrorFormatter.formatError(tokenizer,
                                    "Extra token '" + currentToken.format() + "' before key-value tokens"));
                            currentToken    = valueToken;
                            keyLine  = valueLine;
                            keyStart = valueStart;

                            valueToken    = tokenizer.nextToken();
                            valueLine = tokenizer.getTokenLine();
                            valueStart = tokenizer.getTokenStart();
                        }

                        // A '{' value opens a child context named by the key, so later tokens
                        // attach to it until the matching '}'.
                        if (valueToken.matches('{')) {
                            // create child path element

                            currentPathElement = new ModelTreeNode(currentPathElement, currentToken, keyLine, keyStart);
                            pathStack.add(currentPathElement);

                        } else {

                            // The attribute records the key start, the value's line and the end of
                            // the value token.
                            ConfigParam attribute = attributeFactory.createAttribute(currentPathElement, currentToken, valueToken, keyStart,  valueLine, tokenizer.getTokenEnd());
                            currentPathElement.addAttribute(attribute);

                        }

                    }

                    // Syncs the progress position with the channel once every 102 counted tokens,
                    // because the counter checks 0 through 101 before resetting; step() runs on
                    // each of them. Closing braces skip this block.
                    if (numCycles++ > 100) {
                        parseProgress.setPosition(inputStream.getChannel().position());
                        numCycles = 0;
                    }
                    parseProgress.step();
                }
            } catch (TokenizeException ex) {
                throw new ParseException(ex);
            }
        } catch (IOException e) {
            throw new ParseException(e.getMessage(), e);
        }
        parseProgress.done();

        // Exactly one context, the root, should remain; more means the file ended inside a
        // section. All remaining contexts are finished innermost first, so the root's finish runs
        // last and hands the built sections to the session.
        if (pathStack.size() != 1) {
            LOGGER.error("Not enough close braces found - model file may be cut off");
        }
        while (!pathStack.isEmpty()) {
            pathStack.removeLast().finish();
        }

        // If no model was registered in the session by the time all contexts are finished, reading
        // fails.
        if (session.getModel() == null) {
            throw new ParseException("Model Tree not formed", new NullPointerException());
        }

        writeTo(model.createChild(0.1), false);
        LOGGER.info("Done");

        return session;
    }

    /**
     * Copies each record's key and value text; records with a null key or value are skipped.
     */
    public AttributeMap buildAttributeMap(MatData matData) {
        AttributeMap matFileAttributes = new AttributeMap();
        for (Object o : matData.getRecords()) {
            MatRecord variableData = (MatRecord) o;
            String key = variableData.getKeyText();
            String value = variableData.getValueText();
            if ((key != null) && (value != null))
                matFileAttributes.put(key, value);
        }
        return matFileAttributes;
    }

    @Override
    public String readVersion() throws ParseException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
        try {
            inputStream.getChannel().position(0);
        } catch (IOException e) {
            throw new ParseException("Cannot reset file position", e);
        }
        try {
            ErrorFormatter tokenizer = new ErrorFormatter(reader);

            try {
                while ( tokenizer.hasMoreTokens() ) {
                    AttributeValue nameToken = tokenizer.nextToken();
                    if ( nameToken instanceof NumericToken ) {
                        String tokenName = ((NumericToken)nameToken).getIdentifier();
                        if ( "Version".equals(tokenName)) {
                            AttributeValue valueToken = tokenizer.nextToken();
                            return valueToken.format();
                        }
                    }
                }
            } catch (TokenizeException ex) {
                throw new ParseException(ex);
            }
        } catch (IOException e) {
            throw new ParseException("Unable to parse model file version", e);
        }
        return null;
    }

    @Override
    public void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                LOGGER.warn("Unable to close file input stream", e);
            }
        }
    }

    @Override
    public RootElement getRoot() {
        return RootElement.MDL;
    }

    @Override
    public boolean isValid() {
        return false;
    }

}
