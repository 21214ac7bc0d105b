/*
 * Renews an AbstractCheckout on a timer by reading and writing the owner's package-visible fields.
 * When the owner holds a remote checkout, it renews through the OLicense singleton and republishes
 * the local record; otherwise it acquires the local checkout again with the same reservation
 * count.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.product.simmerge.ProductIds;

/**
 * Periodically attempts to renew a checkout.
 */
final class RenewalTask extends PeriodicTask {
    final AbstractCheckout owner;
    private final int reservations;

    public RenewalTask(AbstractCheckout owner, int reservations) {
        // 4*60*1000 = 240000 is the period passed to PeriodicTask.
        super(4*60*1000);
        this.owner = owner;
        this.reservations = reservations;
    }

    @Override
    protected void renew() {
        boolean renewed;
        // The branch follows the path that AbstractCheckout.acquire recorded, so the owner's
        // fields must be set before the task starts.
        if (owner.usingOLicense) {
            renewed = OLicense.getInstance().renew();
            if (renewed) {
                // refresh the published local copy
                owner.publishedCheckout = LocalCheckout.publish(reservations, ProductIds.forEdition(owner.edition));
            }
        } else {
            // The owner's release can null localCheckout while the task is active, so the null
            // check comes first.
            renewed = owner.localCheckout != null && owner.localCheckout.acquire(reservations) ;
        }
    }
}
