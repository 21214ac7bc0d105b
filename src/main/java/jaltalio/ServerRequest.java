package jaltalio;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A request to the product's check-in server. A field goes on the wire as its name and its value,
 * each in modified UTF-8 (DataOutput.writeUTF); answers carry their fields the same way.
 */
public abstract class ServerRequest {

	public abstract void execute() throws IOException, SidException;

	protected static void writeField(DataOutputStream out, String name, String value) throws IOException {
		out.writeUTF(name);
		out.writeUTF(value);
	}
}
