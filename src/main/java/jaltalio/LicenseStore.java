package jaltalio;

import java.util.Collection;
import java.util.Collections;

/** Manage permanent storage of license configurations;
 * this class is the central registry of license configs
 *  */
public class LicenseStore {
   private static final LicenseStore INSTANCE = new LicenseStore();
   private final LicenseIniConfiguration configuration = new LicenseIniConfiguration();

   public static LicenseStore getInstance() {
      return INSTANCE;
   }

   private LicenseStore() {
   }

   /**
    * Always exactly one entry, the ini-backed configuration, even when nothing has been stored
    * yet.
    */
   public Collection getConfigurations() {
      return Collections.singleton(this.configuration);
   }

   /**
    * Copies the given values into the ini-backed configuration, replacing everything stored
    * before.
    */
   public void setConfiguration(LicenseConfiguration configuration) {
      this.configuration.setConfiguration(configuration);
   }

   /** Calculates the config type of the store. */
   public LicenseConfigurationType getType() {
      return this.configuration.getType();
   }
}
