/*
 * Singleton entry point for licence checks. The active type comes from LicenseStore, and the
 * configuration of that type is picked from the store's list. isEditionLicensed turns that
 * configuration into a decision, either by validating a key or by checking out a network licence,
 * and then compares the licensed edition with the one asked for. Each such check also starts a
 * background check-in.
 */
package jaltalio;

import com.garravik.product.simmerge.ReleaseDates;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseManager {
   private static final Logger LOG = LoggerFactory.getLogger(LicenseManager.class);
   private static final LicenseManager INSTANCE = new LicenseManager();

   public static final LicenseManager getInstance() {
      return INSTANCE;
   }
   
   private LicenseManager() {
   }

   public LicenseConfigurationType getActiveConfigurationType() {
      return LicenseStore.getInstance().getType();
   }
   
   public void reset() {
    }

   public LicenseConfiguration getActiveConfiguration() {
      // The store reports the broad type, so every network subtype arrives as NETWORK; a type
      // other than LICENSE_KEY or NETWORK throws UnsupportedOperationException.
      LicenseConfigurationType type = this.getActiveConfigurationType();
      if (type == null) {
         return null;
      } else {
         switch(type) {
         case LICENSE_KEY:
            return this.getLicenseKeyConfiguration();
         case NETWORK:
            return this.getNetworkConfiguration();

         default:
            throw new UnsupportedOperationException("Cannot get the active configuration - unsupported config type: " + type); 
         }
      }
   }

   public LicenseConfiguration getLicenseKeyConfiguration() {
      if (this.isServerLicense()) {
         return this.getServerConfiguration();
      } else {
         return this.getFirstLicenseKeyConfiguration();
      }
   }
   
   public boolean isServerLicense() {
      return false;
   }
   
   public LicenseConfiguration getServerConfiguration() {
      return null;
   }
   
   public boolean hasMultipleLicenseKeys() {
      return this.findConfigurations(LicenseConfigurationType.LICENSE_KEY).size() > 1;
   }

   public LicenseConfiguration getFirstLicenseKeyConfiguration() {
      // With several key configurations the first in store order wins; with none the result is
      // null.
      Collection configurations = this.findConfigurations(LicenseConfigurationType.LICENSE_KEY);
      Iterator iterator = configurations.iterator();
      return iterator.hasNext() ? (LicenseConfiguration)iterator.next() : null;
   }

   public LicenseConfiguration getNetworkConfiguration() {
      // Both an empty result and a result with more than one entry log a warning; in the second
      // case the first entry is still used.
      Collection configurations = this.findConfigurations(LicenseConfigurationType.NETWORK);
      if (configurations.isEmpty()) {
         LOG.warn("No network license configurations is defined");
         return null;
      } else {
         if (configurations.size() > 1) {
            LOG.warn("More than one network license configurations is defined; using the first one found");
         }

         return (LicenseConfiguration)configurations.iterator().next();
      }
   }

   public void setConfiguration(LicenseConfiguration configuration) {
      LicenseStore.getInstance().setConfiguration(configuration);
   }

   /**
    * Whether the active licence configuration validates and grants the edition: a licence key is
    * validated for this version, a network licence is checked out from its server (one host, one
    * reservation). With no configuration, or one that is refused, no edition is licensed. The
    * licence check also checks this run in with the check-in server, when one is set.
    */
   public boolean isEditionLicensed(Edition edition) {
      // Started before anything else and in its own thread, so the decision neither waits for the
      // check-in nor reads its result.
      checkIn();
      LicenseConfiguration configuration = this.getActiveConfiguration();
      Edition licensed;
      if (configuration == null) {
         LOG.info("No licence is configured");
         return false;
      } else if (configuration.getType() == LicenseConfigurationType.LICENSE_KEY) {
         // A fresh LicenseKeyConfiguration is validated on every call, so no earlier result is
         // reused; the casts need String values for both keys.
         LicenseKeyConfiguration license = new LicenseKeyConfiguration((String)configuration.getValue(LicenseConfiguration.LICENSE_KEY),
               (String)configuration.getValue(LicenseConfiguration.EMAIL));
         if (!license.validate(ReleaseDates.CURRENT_VERSION)) {
            LOG.warn("Licence key refused: " + license.getFailureMessage());
            return false;
         }
         // getProduct is non-null here, because validate returns false when the parsed key has no
         // product.
         licensed = Edition.fromCode(license.getProduct().code);
      } else {
         // Only a NETWORK configuration reaches this branch, since getActiveConfiguration throws
         // for every type except LICENSE_KEY and NETWORK.
         String key = (String)configuration.getValue(LicenseConfiguration.LICENSE_KEY);
         Product product = (Product)configuration.getValue(LicenseConfiguration.PRODUCT);
         NetworkSubtype subtype = (NetworkSubtype)configuration.getValue(LicenseConfiguration.NETWORK_SUBTYPE);
         if (product == null) {
            LOG.warn("The network licence names no product");
            return false;
         }
         licensed = Edition.fromCode(product.code);
         // NAMED_USER and WGF_NAMED_USER use the named checkout with the name from
         // UserInfo.getUserName(); the node-locked subtypes and a missing subtype use the plain
         // checkout.
         Checkout checkout = subtype != null && subtype.isNamedUser()
               ? new NamedOLicenseCheckout(key, 1, licensed, UserInfo.getUserName())
               : new OLicenseCheckout(key, 1, licensed);
         if (!checkout.acquire(1)) {
            LOG.warn("Network licence refused: " + checkout.getError());
            return false;
         }
      }
      return grants(licensed, edition);
   }

   /** An edition is granted by itself and by its multiplatform form. */
   static boolean grants(Edition licensed, Edition edition) {
      // Example: licensed X_MULTIPLATFORM grants X, because X plus the suffix equals its name, but
      // licensed X does not grant X_MULTIPLATFORM. A null edition throws NullPointerException when
      // licensed is non-null.
      return licensed == edition || (licensed != null && licensed.name().equals(edition.name() + "_MULTIPLATFORM"));
   }

   /** Sends the check-in request in the background; without a server it only logs why. */
   private static void checkIn() {
      // Each call starts a new daemon thread, so the check never waits on it and the thread does
      // not keep the JVM alive; IOException and SidException are only logged.
      Thread thread = new Thread(() -> {
         try {
            new CheckInRequest().execute();
         } catch (IOException | SidException e) {
            LOG.info("No check-in: " + e.getMessage());
         }
      }, "check-in");
      thread.setDaemon(true);
      thread.start();
   }

   private Collection findConfigurations(LicenseConfigurationType type) {
      // Matches each configuration's broad type by identity and keeps store order.
      ArrayList result = new ArrayList();
      Iterator iterator = LicenseStore.getInstance().getConfigurations().iterator();

      while(iterator.hasNext()) {
         LicenseConfiguration configuration = (LicenseConfiguration)iterator.next();
         if (type == configuration.getType()) {
            result.add(configuration);
         }
      }

      return result;
   }
}
