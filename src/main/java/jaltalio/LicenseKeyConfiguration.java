/*
 * Checks a licence key and a user email against a product version and keeps the outcome. validate
 * parses the key with ParsedLicenseKey, fills the product, expiry and validity fields, and records
 * a failure message. The status getters report only what the last validate call stored, so they
 * return defaults before it runs.
 */
package jaltalio;

import com.garravik.product.simmerge.ReleaseDates;
import com.garravik.product.simmerge.l10n.messages.MessageKeys;
import com.ibm.icu.text.DateFormat;

import java.util.Date;

public class LicenseKeyConfiguration extends AbstractLicense {
   private final String key;
   private final String userEmail;
   private boolean expired;
   /**
    * Holds the parsed key's start date as read by validate; it stays zero until a key parses.
    */
   private long maintenanceExpiry;
   private Product product;
   private boolean valid = false;

   public LicenseKeyConfiguration(String key, String userEmail) {
      this.key = key;
      this.userEmail = userEmail;
   }
   
   public String getKey() {
      return this.key;
   }
   
   // the returned status is always false 
   @Override
   public boolean isNetworkLicense() {
      return false;
   }

   @Override
   public boolean validate(int version) {
      // The generic message is set first, so it remains the failure message even when validation
      // succeeds; each refusal below overwrites it.
      this.setFailureMessage(Messages.get(MessageKeys.msg_err_key_generic_validation_err));
      // Maintenance is measured against the release date of the requested version.
      Date releaseDate = ReleaseDates.getReleaseDate(version);
      ParsedLicenseKey parsedKey = new ParsedLicenseKey(this.key, this.userEmail, releaseDate);

      // Checks stop at the first failure, in this order: parse, known product, accepted product,
      // expiry, then maintenance and email. The product is stored even when it is refused later.
      if (parsedKey.isParsed()) {
         this.maintenanceExpiry = parsedKey.getStartDate();
         this.product = parsedKey.getProduct();
         Product keyProduct = parsedKey.getProduct();
         if (keyProduct == null) {
            this.setFailureMessage(Messages.get(MessageKeys.msg_err_key_product_invalid));
            return false;
         } else if (!parsedKey.isProductAccepted()) {
            this.setFailureMessage(Messages.get(MessageKeys.msg_err_key_product_not_accepted, new Object[]{keyProduct}));
            return false;
         } else {
            // The maintenance and email checks below run only for a key that is not perpetual.
            final boolean perpetual = parsedKey.isPerpetual();
            // expired is assigned only here, so a key refused by an earlier check leaves it false.
            this.expired = parsedKey.isExpired();
            if (this.expired) {
               this.setFailureMessage(Messages.get(MessageKeys.expired_key_str));
               return false;
            } else if (!perpetual && parsedKey.isMaintenanceExpired()) {
               // Style 2 is the medium date format; the message shows the release date that the
               // maintenance had to cover.
               DateFormat dateFormat = DateFormat.getDateInstance(2);
               this.setFailureMessage(Messages.get(MessageKeys.msg_err_license_maintenance_expired, new Object[]{dateFormat.format(releaseDate)}));
               return false;
            } else if (!perpetual && !parsedKey.isEmailValidForUser()) {
               this.setFailureMessage(Messages.get(MessageKeys.msg_err_key_invalid_useremail));
               return false;
            } else {
               this.valid = true;
               return true;
            }
         }
      } else {
         this.setFailureMessage(Messages.get(MessageKeys.invalid_version_str));
         return false;
      }
   }

   @Override
   public long getMaintenanceExpiry() {
      return this.maintenanceExpiry;
   }

   @Override
   public Product getProduct() {
      return this.product;
   }

   @Override
   public boolean isValid() {
      return this.valid;
   }

   @Override
   public boolean isExpired() {
      return this.expired;
   }
}
