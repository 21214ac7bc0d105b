/*
 * Opaque key compared by identity; its name is used only in toString, for messages.
 */
package jaltalio;

public final class LicenseConfigurationKey {
   private final String name;

   LicenseConfigurationKey(String name) {
      this.name = name;
   }

   @Override
   public String toString() {
      return "LicenseConfiguration.Key['" + this.name + "']";
   }
}
