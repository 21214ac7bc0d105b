/*
 * Exposes the shared LicenseIniFile as a LicenseConfiguration and writes configurations back into
 * it. The file holds one detailed type, such as NETWORK_NAMED_USER. Reading folds it into a broad
 * type, NETWORK or LICENSE_KEY, plus a separate network subtype, and writing does the reverse.
 * Every method fetches LicenseIniFile.getInstance() afresh, so results follow whatever the file
 * holds at call time, and setConfiguration calls save once all fields are written.
 */
package jaltalio;

import java.util.HashSet;
import java.util.Set;

class LicenseIniConfiguration extends LicenseConfiguration {
   @Override
   public LicenseConfigurationType getType() {
      return this.getBroadType();
   }

   @Override
   public Set getKeys() {
      // A key is listed only when its ini field is set; NETWORK_SUBTYPE has no field of its own
      // and is listed when the stored type is one of the four network types.
      HashSet keys = new HashSet();
      if (LicenseIniFile.getInstance().licenseKey.isSet()) {
         keys.add(LicenseConfiguration.LICENSE_KEY);
      }

      if (LicenseIniFile.getInstance().email.isSet()) {
         keys.add(LicenseConfiguration.EMAIL);
      }

      if (LicenseIniFile.getInstance().product.isSet()) {
         keys.add(LicenseConfiguration.PRODUCT);
      }

      if (LicenseIniFile.getInstance().serverAddress.isSet()) {
         keys.add(LicenseConfiguration.SERVER_ADDRESS);
      }

      if (LicenseIniFile.getInstance().serverPort.isSet()) {
         keys.add(LicenseConfiguration.SERVER_PORT);
      }

      if (this.getNetworkSubtype() != null) {
         keys.add(LicenseConfiguration.NETWORK_SUBTYPE);
      }

      return keys;
   }

   @Override
   protected Object getRawValue(LicenseConfigurationKey key) {
      // Keys are matched by identity against the shared constants; any other key ends in
      // UnsupportedOperationException, whose message uses the key's toString.
      if (key == LicenseConfiguration.EMAIL) {
         return LicenseIniFile.getInstance().email.getValue();
      } else if (key == LicenseConfiguration.LICENSE_KEY) {
         return LicenseIniFile.getInstance().licenseKey.getValue();
      } else if (key == LicenseConfiguration.PRODUCT) {
         return LicenseIniFile.getInstance().product.getValue();
      } else if (key == LicenseConfiguration.SERVER_ADDRESS) {
         return LicenseIniFile.getInstance().serverAddress.getValue();
      } else if (key == LicenseConfiguration.SERVER_PORT) {
         return LicenseIniFile.getInstance().serverPort.getValue();
      } else if (key == LicenseConfiguration.NETWORK_SUBTYPE) {
         return this.getNetworkSubtype();
      } else {
         throw new UnsupportedOperationException("License.ini does not contain the property: " + key);
      }
   }

   void setConfiguration(LicenseConfiguration configuration) {
      // Clearing first means that a field the new configuration lacks is left empty rather than
      // keeping its old value.
      LicenseIniFile.getInstance().clear();
      LicenseConfigurationType type = configuration.getType();
      // A broad NETWORK type with a subtype is stored as the matching detailed type, so NETWORK
      // plus WGF_NAMED_USER becomes NETWORK_NU_WG_FLOAT; NETWORK without a subtype is stored as
      // plain NETWORK.
      if (type == LicenseConfigurationType.NETWORK && configuration.hasKey(LicenseConfiguration.NETWORK_SUBTYPE)) {
         type = this.toConfigType((NetworkSubtype)configuration.getValue(LicenseConfiguration.NETWORK_SUBTYPE));
      }

      LicenseIniFile.getInstance().configType.setValue(type);
      // Values are cast to String, Product or Integer, so a configuration must supply those types
      // for these keys, or a ClassCastException follows.
      if (configuration.hasKey(LicenseConfiguration.EMAIL)) {
         LicenseIniFile.getInstance().email.setValue((String)configuration.getValue(LicenseConfiguration.EMAIL));
      }

      if (configuration.hasKey(LicenseConfiguration.LICENSE_KEY)) {
         LicenseIniFile.getInstance().licenseKey.setValue((String)configuration.getValue(LicenseConfiguration.LICENSE_KEY));
      }

      if (configuration.hasKey(LicenseConfiguration.PRODUCT)) {
         LicenseIniFile.getInstance().product.setValue((Product)configuration.getValue(LicenseConfiguration.PRODUCT));
      }

      if (configuration.hasKey(LicenseConfiguration.SERVER_ADDRESS)) {
         LicenseIniFile.getInstance().serverAddress.setValue((String)configuration.getValue(LicenseConfiguration.SERVER_ADDRESS));
      }

      if (configuration.hasKey(LicenseConfiguration.SERVER_PORT)) {
         LicenseIniFile.getInstance().serverPort.setValue((Integer)configuration.getValue(LicenseConfiguration.SERVER_PORT));
      }

      LicenseIniFile.getInstance().save();
   }

   private LicenseConfigurationType getBroadType() {
      // Returns null when no type is stored; the four network types read as NETWORK,
      // V4_LICENSE_KEY reads as LICENSE_KEY, and any other type passes through unchanged.
      LicenseConfigurationType storedType = (LicenseConfigurationType)LicenseIniFile.getInstance().configType.getValue();
      if (storedType == null) {
         return null;
      } else {
         switch(storedType) {
         case NETWORK_NAMED_USER:
         case NETWORK_NODE_LOCKED:
         case NETWORK_NL_WG_FLOAT:
         case NETWORK_NU_WG_FLOAT:
            return LicenseConfigurationType.NETWORK;
         case V4_LICENSE_KEY:
            return LicenseConfigurationType.LICENSE_KEY;
         default:
            return storedType;
         }
      }
   }

   private NetworkSubtype getNetworkSubtype() {
     // Inverse of toConfigType for the four network types; every other stored type, and a missing
     // one, yields null, which also keeps NETWORK_SUBTYPE out of getKeys.
     LicenseConfigurationType storedType = (LicenseConfigurationType)LicenseIniFile.getInstance().configType.getValue();
      if (storedType == null) {
         return null;
      } else {
         switch(storedType) {
         case NETWORK_NAMED_USER:
            return NetworkSubtype.NAMED_USER;
         case NETWORK_NODE_LOCKED:
            return NetworkSubtype.NODE_LOCKED;
         case NETWORK_NL_WG_FLOAT:
            return NetworkSubtype.WGF_NODE_LOCKED;
         case NETWORK_NU_WG_FLOAT:
            return NetworkSubtype.WGF_NAMED_USER;
         default:
            return null;
         }
      }
   }

   private LicenseConfigurationType toConfigType(NetworkSubtype subtype) {
      // A null subtype makes this switch throw NullPointerException before any case is reached.
      switch(subtype) {
      case NAMED_USER:
         return LicenseConfigurationType.NETWORK_NAMED_USER;
      case NODE_LOCKED:
         return LicenseConfigurationType.NETWORK_NODE_LOCKED;
      case WGF_NAMED_USER:
         return LicenseConfigurationType.NETWORK_NU_WG_FLOAT;
      case WGF_NODE_LOCKED:
         return LicenseConfigurationType.NETWORK_NL_WG_FLOAT;
      default:
         throw new UnsupportedOperationException("Unsupported network config subtype: " + subtype);
      }
   }
}
