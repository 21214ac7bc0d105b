package jaltalio;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens requests to the product's check-in server, whose base address (e.g. http://127.0.0.1:8642)
 * the system property {@value #SERVER_PROPERTY} names.
 */
public class ServerConnector {
	static final String SERVER_PROPERTY = "simmerge.checkInServer";

	/**
	 * A POST connection to the path on the server, ready for the request body.
	 *
	 * @throws IOException if no server is set or it cannot be reached
	 */
	public static HttpURLConnection open(String path) throws IOException {
		final String server = java.lang.System.getProperty(SERVER_PROPERTY);
		if (server == null)
			throw new IOException("No check-in server set (system property " + SERVER_PROPERTY + ")");
		final HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		return connection;
	}
}
