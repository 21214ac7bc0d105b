/*
 * Checks that a check-in request posts to a loopback HTTP server named by a system property and
 * stores a session id, and that a later licence check replaces that id. The settings folder points
 * at a temporary directory, and both properties are cleared even when an assertion fails.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.*;

import com.garravik.module.licensing.checkin.CheckInServer;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 5: the check-in request posts to the server that the setting names and keeps the session id. */
class CheckInRequestTest {

	@Test
	void theLicenceCheckChecksInAndKeepsTheSessionId(@TempDir Path dir) throws Exception {
		// Port 0 lets the system pick a free port, which getAddress then reports.
		final CheckInServer server = new CheckInServer(0);
		java.lang.System.setProperty(ServerConnector.SERVER_PROPERTY, server.getAddress());
		java.lang.System.setProperty(LicenseIniFile.FOLDER_PROPERTY, dir.toString());
		try {
			new CheckInRequest().execute();
			final String first = SidStore.get().getSid();
			assertNotNull(first);

			LicenseManager.getInstance().isEditionLicensed(Edition.JALTALIO_TEAM);
			// The server answers each check-in with a new random UUID, so a changed id means a
			// second check-in took place. The loop polls up to 100 times at 50 ms, about 5
			// seconds.
			for (int i = 0; i < 100 && first.equals(SidStore.get().getSid()); i++)
				Thread.sleep(50);
			assertNotEquals(first, SidStore.get().getSid());
		} finally {
			java.lang.System.clearProperty(ServerConnector.SERVER_PROPERTY);
			java.lang.System.clearProperty(LicenseIniFile.FOLDER_PROPERTY);
			server.stop();
		}
	}

	@Test
	void withoutAServerTheRequestFails() {
		// With the property cleared and no server, the request must throw IOException.
		assertThrows(IOException.class, () -> new CheckInRequest().execute());
	}
}
