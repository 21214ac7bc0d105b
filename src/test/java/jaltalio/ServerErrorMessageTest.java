package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ServerErrorMessageTest {

	@Test
	void knownCodeGetsItsOwnTextAndOthersTheGenericOne() {
		assertEquals(Messages.get(Messages.license_server_error_code_454),
				new ServerErrorMessage("ERR 454 denied").getMessage());
		// the generic text carries the server's own line, also when no code can be read from it
		assertEquals("The license server reported an error: ERR 999 other", new ServerErrorMessage("ERR 999 other").getMessage());
		assertEquals("The license server reported an error: 454", new ServerErrorMessage("454").getMessage());
	}
}
