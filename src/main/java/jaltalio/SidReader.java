package jaltalio;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the session id from a check-in answer: fields as ServerRequest writes them, of which "sid"
 * is the session id.
 */
public class SidReader {
	private String sid;

	public void read(InputStream in) throws IOException {
		final DataInputStream data = new DataInputStream(in);
		while (true) {
			final String name;
			try {
				name = data.readUTF();
			} catch (EOFException e) {
				return;
			}
			final String value = data.readUTF();
			if ("sid".equals(name))
				sid = value;
		}
	}

	/** The session id read, or null. */
	public String getSid() {
		return sid;
	}
}
