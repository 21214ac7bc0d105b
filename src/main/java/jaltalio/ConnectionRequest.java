package jaltalio;

import java.io.File;

/**
 * Asks for a connection to one MATLAB install, and receives what the connection found out: MATLAB's
 * licences, whether the install is compatible, and why not.
 */
public class ConnectionRequest {

	/** The request for whichever MATLAB is reached, used for a JMI connection. */
	public static final ConnectionRequest DEFAULT = new ConnectionRequest(null);

	private final File file;
	private LicenseInfo2 license;
	private LicenseInfo2 simulinkLicense;
	private boolean compatible;
	private ConnectionStatus status;

	/**
	 * @param installDir the MATLAB install folder
	 */
	public ConnectionRequest(File installDir) {
		this.file = installDir;
	}

	public File getFile() {
		return file;
	}

	/**
	 * The install's name: its folder name, which is MATLAB's release (R2023a) in a standard install.
	 */
	public String getName() {
		return file == null ? null : file.getName();
	}

	/**
	 * The MATLAB version asked for; these requests name an install folder instead, so none.
	 */
	public MatlabVersion getRequestedVersion() {
		return null;
	}

	public LicenseInfo2 getLicense() {
		return license;
	}

	public void setLicense(LicenseInfo2 license) {
		this.license = license;
	}

	public void setSimulinkLicense(LicenseInfo2 simulinkLicense) {
		this.simulinkLicense = simulinkLicense;
	}

	public boolean isCompatible() {
		return compatible;
	}

	public void setCompatible(boolean compatible) {
		this.compatible = compatible;
	}

	public ConnectionStatus getStatus() {
		return status;
	}

	public void setStatus(ConnectionStatus status) {
		this.status = status;
	}
}
