/*
 * Parses a raw licence key once, in the constructor, and keeps every derived answer in final
 * fields. Only version 1 keys that LicenseKeyV1 accepts count as parsed; a parse exception or any
 * other version yields a fixed invalid state instead of an error. Version-specific reads go
 * through LicenseKeyV1.
 */
package jaltalio;

import com.garravik.module.platform.PlatformInfo;

import java.util.Calendar;
import java.util.Date;

/**
 * Parsed license key. All properties are finalised; no further updates are
 * needed.
 * 
 */
public class ParsedLicenseKey {
   private final boolean parsed;
   private final boolean productAccepted;
   private final boolean expired;
   private final boolean maintenanceExpired;
   private final boolean perpetual;
   private final boolean emailValid;
   private final Product product;
   private final long startDate;
   private final long endDate;

   public ParsedLicenseKey(String rawKey, String userEmail, Date viewDate) {
      LicenseKeyData keyData = null;
      // Every exception from parsing becomes a null, so a malformed key reaches the invalid branch
      // below.
      try {
         keyData = LicenseKeyData.parse(rawKey);
      } catch (Exception e) {
         keyData = null;
      }
      
      // Check if the format is correct
      if (keyData == null || !isSupportedVersion(keyData)) {
         // we had an error, this key is invalid
         this.parsed = false;
         // The invalid state reports expired and not parsed, with zero dates, no product and no
         // valid email.
         this.product = null;
         this.productAccepted = false;
         this.expired = true;
         this.maintenanceExpired = false;
         this.perpetual = false;
         this.startDate = 0L;
         this.endDate = 0L;
         this.emailValid = false;
      } else {
         this.parsed = true;
         this.product = parseProduct(keyData);
         this.productAccepted = isProductAllowed(this.product);
         // Expiry is judged against the current clock, while maintenance is judged against the
         // caller's viewDate.
         this.expired = isExpiredKey(keyData);
         this.maintenanceExpired = isMaintenanceOver(keyData, viewDate);
         this.perpetual = isPerpetualKey(keyData);
         this.startDate = readStartDate(keyData);
         this.endDate = readEndDate(keyData);
         // The email check pairs the name from UserInfo.getUserName() with the given email.
         this.emailValid = matchesEmail(keyData, UserInfo.getUserName(), userEmail);
      }

   }

   public boolean isParsed() {
      return this.parsed;
   }

   public Product getProduct() {
      return this.product;
   }

   public boolean isProductAccepted() {
      return this.productAccepted;
   }

   public boolean isExpired() {
      return this.expired;
   }

   public boolean isMaintenanceExpired() {
      return this.maintenanceExpired;
   }

   public boolean isPerpetual() {
      return this.perpetual;
   }

   public boolean isEmailValid() {
      return this.emailValid;
   }

   public boolean isEmailValidForUser() {
      return this.isEmailValid();
   }

   public boolean isEvaluation() {
      // A failed parse has zero dates, so it never counts as an evaluation, and a perpetual key
      // never does either.
      return !this.perpetual && this.startDate != 0L && this.endDate != 0L;
   }

   public long getStartDate() {
      return this.startDate;
   }

   public long getEndDate() {
      return this.endDate;
   }

   private static boolean isSupportedVersion(LicenseKeyData keyData) {
      switch(keyData.getVersion()) {
      case 1:
         return LicenseKeyV1.isValid(keyData);
      default:
         return false;
      }
   }

   private static boolean isProductAllowed(Product product) {
      // Plain editions are accepted only when PlatformInfo.isNonWindows() returns false,
      // multiplatform editions are accepted on every platform, and null or any other product is
      // refused.
      if (product != null) {
         switch(product) {
         case JALTALIO_TEAM:
         case JALTALIO_PRO:
         case JALTALIO_BASIC:
         case JALTALIO_STANDARD:
            return !PlatformInfo.isNonWindows();
            
         case JALTALIO_TEAM_MULTIPLATFORM:
         case JALTALIO_PRO_MULTIPLATFORM:
         case JALTALIO_BASIC_MULTIPLATFORM:
         case JALTALIO_STANDARD_MULTIPLATFORM:
            return true;
         default:
            return false;
         }
      } else {
         return false;
      }
   }

   private static boolean isExpiredKey(LicenseKeyData keyData) {
      switch(keyData.getVersion()) {
      case 1:
         Date expiryDate = LicenseKeyV1.getExpiryDate(keyData);
         // A key without an expiry date never expires.
         if (expiryDate == null) {
            return false;
         } else {
            // Adding one day (field 5 is Calendar.DATE) keeps a key valid through its whole expiry
            // date: for an expiry at midnight of day D, the key counts as expired only once the
            // clock passes midnight of day D+1.
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTime(expiryDate);
            calendar.add(5, 1);
            Date now = Calendar.getInstance().getTime();
            return calendar.getTime().before(now);
         }
      default:
         return false;
      }
   }

   private static boolean isMaintenanceOver(LicenseKeyData keyData, Date viewDate) {
      // Read through LicenseKeyV1 without a version switch; a null maintenance date means
      // maintenance is never over.
      Date maintenanceDate = LicenseKeyV1.getMaintenanceDate(keyData);
      if (maintenanceDate == null) {
         return false;
      } else {
         Calendar calendar = Calendar.getInstance();
         calendar.clear();
         calendar.setTime(maintenanceDate);
         // Same one-day grace as for expiry, but against viewDate: maintenance ending on day D
         // still covers a release dated midnight of day D+1, since the times are equal and
         // before() is false.
         calendar.add(5, 1);
         return calendar.getTime().before(viewDate);
      }
   }

   private static boolean isPerpetualKey(LicenseKeyData keyData) {
      switch(keyData.getVersion()) {
      case 1:
         return LicenseKeyV1.isPerpetual(keyData);
      default:
         return false;
      }
   }

   private long readStartDate(LicenseKeyData keyData) {
      switch(keyData.getVersion()) {
      case 1:
         return LicenseKeyV1.getStartDate(keyData);
      default:
         return 0L;
      }
   }

   private static boolean matchesEmail(LicenseKeyData keyData, String userName, String userEmail) {
      // A missing name or a missing email means no match; otherwise the hash computed from both
      // must equal the hash stored in the key.
      if (userName != null && userEmail != null) {
         switch(keyData.getVersion()) {
         case 1:
            return LicenseKeyV1.computeEmailHash(userName, userEmail) == LicenseKeyV1.getEmailHash(keyData);
         default:
            return false;
         }
      } else {
         return false;
      }
   }

   private long readEndDate(LicenseKeyData keyData) {
      switch(keyData.getVersion()) {
      case 1:
         return LicenseKeyV1.getEndDate(keyData);
      default:
         return 0L;
      }
   }

   private Product parseProduct(LicenseKeyData keyData) {
      Product parsedProduct;
      try {
         // Any RuntimeException from Product.fromCode gives a null product, which validation then
         // reports as an invalid product.
         parsedProduct = Product.fromCode(this.readProductCode(keyData));
      } catch (RuntimeException e) {
         parsedProduct = null;
      }

      return parsedProduct;
   }

   private int readProductCode(LicenseKeyData keyData) {
      switch(keyData.getVersion()) {
      case 1:
         return LicenseKeyV1.getProductCode(keyData);
      default:
         return 0;
      }
   }
}
