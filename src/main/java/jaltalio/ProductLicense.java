package jaltalio;

/**
 * Whether the product has been set up for the models of this run (set once, when the first models have loaded).
 */
public class ProductLicense {

	private static final ProductLicense INSTANCE = new ProductLicense();

	private volatile boolean licensed;

	public static ProductLicense instance() {
		return INSTANCE;
	}

	public boolean isLicensed() {
		return licensed;
	}

	public void setLicensed(boolean licensed) {
		this.licensed = licensed;
	}
}
