/*
 * Reads a model stored as one text file of marked parts. read() calls extractParts, which rewinds
 * the shared stream, writes each part below a fresh temporary directory named after the model,
 * zips that directory into a sibling .slx file and passes it to SlxPackageReader. The session
 * comes from that reader, and isValid() then reports that reader's validity. readVersion() rescans
 * the same stream from the start, so it must not overlap with read().
 */
package jaltalio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.TempFiles;

import lombok.SneakyThrows;

/**
 * Reader for MDL files that package their model parts; the parts are
 * extracted into a temporary SLX file which is then read.
 */
public class SlxModelReader extends AbstractWriter implements ReaderContext {

    private static final Logger LOGGER = LoggerFactory.getLogger(SlxModelReader.class);
    private final FileInputStream inputStream;
    private final String modelName;
    private boolean isPackaged;

    /**
     * The model name is the file name up to its last dot, so "plant.mdl" gives "plant"; the name
     * must contain a dot.
     */
    public SlxModelReader(File file, Model model) throws FileNotFoundException {
        super(model);
        isPackaged = false;

        inputStream = new FileInputStream(file);
        modelName = file.getName().substring(0, file.getName().lastIndexOf('.'));
    }

    @Override
    public Session read() {
        File slxFile = extractParts();
        
        ReaderContext slxPartReader = new SlxPackageReader(
                slxFile, true, model
        );

        Session session = slxPartReader.read();
        isPackaged = slxPartReader.isValid();

        return session;
    }
    
    @SneakyThrows
    private File extractParts() {
    	// The marker is 20 characters long; the rest of the marker line, trimmed and split on
    	// whitespace, gives the part path as its first word.
    	final int markerLength = "__MWOPC_PART_BEGIN__".length();

        // Any directory with the same model name is removed first, then recreated, before parts
        // are written into it.
        File partsDir = new File(TempFiles.getTempDirectory(), modelName);
        if(partsDir.exists()){
            try {
                deleteRecursively(partsDir);
            } catch (Exception e) {
                throw new ParseException("Unable to delete temporary directory to create SLX file.",e);
            }
        }
        partsDir.mkdirs();
        
        
        // Read with utf8Charset after rewinding; the reader has buffered nothing before the
        // rewind.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, utf8Charset));

        try {
            inputStream.getChannel().position(0);
        } catch (IOException e) {
            throw new ParseException("Cannot reset file position", e);
        }
        
        // Lines before the first marker are skipped silently.
        boolean started = false;
		try {
            String line = reader.readLine();
            while (line != null) {
                if (line.trim().startsWith("__MWOPC_PART_BEGIN__")) {
                	started = true;
                    String partPath = line.trim().substring(markerLength).trim();
                    String[] lineSegments = partPath.split("\\s");
                    
                    // For example, "__MWOPC_PART_BEGIN__ parts/a.xml x" writes to
                    // partsDir/parts/a.xml. A path such as "../a.xml" that resolves outside
                    // partsDir aborts the extraction.
                    File file = new File(partsDir, lineSegments[0]);
                    if (!isWithinDirectory(partsDir, file)) {
                        throw new ParseException("Part path outside of model directory: " + lineSegments[0]);
                    }
                    file.getParentFile().mkdirs();
                    
                    // Copies each following line up to the next marker or end of file, dropping
                    // blank lines and package-end marker lines and appending a newline to the
                    // rest.
                    try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, utf8Charset))) {
                        line = reader.readLine();
                        while( line != null && ! line.trim().startsWith("__MWOPC_PART_BEGIN__")) {
                        
                            if (!line.isBlank() && ! line.trim().startsWith("__MWOPC_PACKAGE_END__")) {
                                writer.write(line + '\n');
                            
                            }
                        
                            line = reader.readLine();
                        }
                    }
                    // The inner loop has already read the next marker line, or null, so the
                    // readLine below is skipped to process it.
                    continue;
                } else if (started && !line.isBlank()) {
                	LOGGER.warn("Skipping line: " + line);
                }
                line = reader.readLine();
            }
            
            // The archive sits next to the directory, for example <temp>/plant.slx beside
            // <temp>/plant.
            File slxFile = new File(partsDir+".slx");
            zipDirectory(partsDir, slxFile);
            
            return slxFile;
        } catch (Exception e) {
            throw new ParseException("Unable to create temp SLX file.",e);
        }
    }
    
    /**
     * Compares canonical paths by whole name elements, so ".." segments and links are resolved,
     * and a sibling such as /tmp/plant2 does not count as inside /tmp/plant.
     */
    private static boolean isWithinDirectory(File directory, File file) throws IOException {
        return file.getCanonicalFile().toPath().startsWith(directory.getCanonicalFile().toPath());
    }

    /**
     * Entries are named relative to the directory, so the directory itself is not an entry.
     */
    private void zipDirectory(File directory, File slxFile) throws IOException {
		try (FileOutputStream output = new FileOutputStream(slxFile);
				ZipOutputStream outputStream = new ZipOutputStream(output)) {

			File[] files = directory.listFiles();
			for (File file : files) {
				addToZip(file, file.getName(), outputStream);
			}
		}
	}

	/**
	 * Directories become entries ending in '/' followed by their contents, named "dir/child".
	 * Files are copied in 1024-byte chunks, and each putNextEntry closes the previous entry.
	 */
	private static void addToZip(File file, String fileName, ZipOutputStream outputStream)
			throws IOException {
		if (file.isDirectory()) {
			if (fileName.endsWith("/")) {
				outputStream.putNextEntry(new ZipEntry(fileName));
				outputStream.closeEntry();
			} else {
				outputStream.putNextEntry(new ZipEntry(fileName + "/"));
				outputStream.closeEntry();
			}
			File[] children = file.listFiles();
			for (File childFile : children) {
				addToZip(childFile, fileName + "/" + childFile.getName(), outputStream);
			}
			return;
		}
		try (FileInputStream input = new FileInputStream(file)) {
			ZipEntry zipEntry = new ZipEntry(fileName);
			outputStream.putNextEntry(zipEntry);
			byte[] buf = new byte[1024];
			int length;
			while ((length = input.read(buf)) >= 0) {
				outputStream.write(buf, 0, length);
			}
		}
    }
	   
    @Override
    public String readVersion() throws ParseException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, utf8Charset));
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
        return RootElement.MDL_MWOPC;
    }

    @Override
    public boolean isValid() {
      // False until read() has run.
      return isPackaged;
    }
    
    /**
     * Deletes children depth-first so each directory is empty before its own delete; failed
     * deletes are not reported.
     */
    private void deleteContents(File folder){
        File[] files = folder.listFiles();
        for(File file: files){
            if(file.isDirectory()){
                deleteContents(file);
            }
            file.delete();
        }
    }
    
    private void deleteRecursively(File folder){
        deleteContents(folder);
        folder.delete();
    }
}
