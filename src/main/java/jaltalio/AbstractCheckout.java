/*
 * Acquires a license for one edition by trying a local checkout first and, if that fails and the
 * edition is supported, checking out remotely through the OLicense singleton using the
 * acquireRemote step that subclasses supply. The fields usingOLicense, localCheckout and
 * publishedCheckout record which path succeeded, and release and releaseIfUnchanged read them to
 * undo that path. Either success starts a RenewalTask that reads the same package-visible fields,
 * so acquire must come before any release. A successful remote checkout is also published to a
 * local path, which is deleted on release.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.module.licensing.olicense.OLicenseException;
import com.garravik.module.licensing.olicense.OLicenseTimeoutException;
import com.garravik.product.simmerge.ProductIds;
import jaltalio.Messages;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A checkout of a node-locked or named-user license from an OLicense server.
 * A local checkout is tried first.
 */
public abstract class AbstractCheckout extends Checkout {

  	private final static Logger log =
			LoggerFactory.getLogger(AbstractCheckout.class);

	private final String key;

	/** Number of hosts the key can be used on. */
	private final int hostCount;

	final Edition edition;
	boolean usingOLicense = false;
	LocalCheckout localCheckout = null;
	Path publishedCheckout = null;
	private RenewalTask renewer = null;

	public AbstractCheckout(final String key, final int hostCount, final Edition edition) {
		this.key = key;
		this.hostCount = hostCount;
		this.edition = edition;
	}

	@Override
	public boolean acquire(final int reservations) {
			// Clears the error from an earlier attempt and cancels any renewer still running, so
			// that a repeated acquire does not leave the old task running next to the new one.
			setError(null);
			releaseRenewer();

			// try locally first
			final LocalCheckout localconfigco = new LocalCheckout(edition);
			// A local success takes priority: usingOLicense stays false, so release later takes
			// the local branch.
			if (localconfigco.acquire(reservations)) {
				usingOLicense = false;
				localCheckout = localconfigco;
				renewer = new RenewalTask(this, reservations);
				renewer.start();
				return true;
			}

 			if (!isSupported(edition))
			    return false;

			// A subclass hook that can block the remote path even when the edition is supported.
			if (!canUseOLicense())
				return false;

			try {
				if (acquireRemote(reservations)) {
					usingOLicense = true;
					// Writes a local record of the remote checkout; deletePublished removes it and
					// RenewalTask rewrites it after each successful renewal.
					publishedCheckout = LocalCheckout.publish(reservations, ProductIds.forEdition(edition));
					renewer = new RenewalTask(this, reservations);
					renewer.start();
					return true;

				} else {
					// The raw server error is turned into a user message by ServerErrorMessage,
					// and the OLicense session is released so that a failed checkout holds
					// nothing.
					final String msg = OLicense.getInstance().getLastError();
					log.error("Could not acquire OLicense lock: "+msg);
					setError(new ServerErrorMessage(msg).getMessage());
					OLicense.getInstance().release();
					return false;
				}

			} catch (OLicenseException e) {
				// Releases first on any OLicense failure; only a timeout gets its own message, and
				// every other OLicenseException gets the generic one.
				OLicense.getInstance().release();
                                  
				if (e instanceof OLicenseTimeoutException)
					setError(MessageFormatter.format(Messages.msg_err_ol_timeout));
				else    
					setError(MessageFormatter.format(Messages.msg_err_ol_generic));
			}

			return false;
	}
	
	// whether it may acquire ol when platform is unsupported
	protected boolean canUseOLicense() {
		// The default always allows the remote path.
		return true;
	}

	/**
	 * Performs the server checkout for the subclass's license kind and returns false on refusal,
	 * after which acquire reads the server's last error.
	 */
	protected abstract boolean acquireRemote(final int reservations) throws OLicenseException;

	@Override
	public void release() {
                // Exactly one path is undone: the remote path by releasing OLicense and deleting
                // the published file (which also cancels the renewer), or else the local checkout.
                if (usingOLicense) {
                        OLicense.getInstance().release();
                        deletePublished();
                } else if (localCheckout != null) {
			localCheckout.release();
			localCheckout = null;
			releaseRenewer();
		}
        }

	@Override
	public void releaseIfUnchanged() {
		// The published file is deleted only when OLicense reports that it actually released the
		// checkout.
		if (usingOLicense && OLicense.getInstance().releaseIfUnchanged()) {
			deletePublished();
 		} else if (localCheckout != null) {
			localCheckout.release();
			localCheckout = null;
			releaseRenewer();
		}
	}
 
	private void deletePublished() {
		if (publishedCheckout != null) {
			try {
				// A failed delete is only logged; the field is cleared and the renewer cancelled
				// anyway, so the object always ends up in the not-acquired state.
				Files.deleteIfExists(publishedCheckout);
			} catch (IOException e) {
				log.warn("Unable to delete published checkout: "+publishedCheckout);
			}
			publishedCheckout = null;
		}
		usingOLicense = false;
		if (renewer != null) {
			renewer.cancel();
			renewer = null;
		}
	}
	
	private void releaseRenewer() {
		if (renewer != null) {
			renewer.cancel();
			renewer = null;
		}
	}
	 
	@Override
	public long getExpiryTime() {
	    return 0;
	}

	@Override
	public boolean isFloating() {
		return false;
	}
 
	@Override
	public boolean isAcquired() {
		// The remote path counts as held as long as the flag is set, while the local path also
		// asks the local checkout itself.
		return usingOLicense || (localCheckout != null && localCheckout.isAcquired());
	}
 
	@Override
	public boolean isServerLicense() {
		return true;
	}
  
	@Override
	public Edition getEdition() {
		return edition;
 	}
 
	public String getKey() {
		return key;
	}

	public int getHostCount() {
		return hostCount;
	}
	
	protected String getProductName() {
		// Both SimDiff editions map to fixed server product names; every other edition uses its
		// own productName.
		switch (edition) {
		case SIMDIFF:
			return "SimDiff-3.0";
		case SIMDIFF_LT:
			return "SimDiff LT-3.0";
		default:
			return edition.productName;
		}
	}
}
