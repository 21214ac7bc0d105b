package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ServerErrorMessageTest {

	@Test
	void knownCodeGetsItsOwnTextAndOthersTheGenericOne() {
		assertEquals(Messages.get(Messages.license_server_error_code_454),
				new ServerErrorMessage("ERR 454 denied").getMessage());
		assertEquals("The license server reported error 999.", new ServerErrorMessage("ERR 999 other").getMessage());
		assertEquals("The license server reported error null.", new ServerErrorMessage("454").getMessage());
	}
}
