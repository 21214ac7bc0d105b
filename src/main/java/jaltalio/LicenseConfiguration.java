/*
 * Read-only view of a set of licence settings, addressed by six shared key constants. Subclasses
 * supply the keys present, the raw value for each key and the configuration type; getValue passes
 * straight to getRawValue, and hasKey tests membership in getKeys.
 */
package jaltalio;

import java.util.Set;

public abstract class LicenseConfiguration {
   /**
    * Keys define no equals method, so lookups and set membership match only these exact instances.
    */
   public static final LicenseConfigurationKey LICENSE_KEY = new LicenseConfigurationKey("licenseKey");
   public static final LicenseConfigurationKey EMAIL = new LicenseConfigurationKey("email");
   public static final LicenseConfigurationKey SERVER_ADDRESS = new LicenseConfigurationKey("serverAddress");
   public static final LicenseConfigurationKey SERVER_PORT = new LicenseConfigurationKey("serverPort");
   public static final LicenseConfigurationKey PRODUCT = new LicenseConfigurationKey("product");
   public static final LicenseConfigurationKey NETWORK_SUBTYPE = new LicenseConfigurationKey("networkSubtype");

   public Object getValue(LicenseConfigurationKey key) {
      return this.getRawValue(key);
   }

   protected abstract Object getRawValue(LicenseConfigurationKey key);

   public boolean hasKey(LicenseConfigurationKey key) {
      return this.getKeys().contains(key);
   }

   public abstract Set getKeys();

   public abstract LicenseConfigurationType getType();
}
