/*
 * Abstract wizard state: a set of pages, the current page and a finished flag, with listeners told
 * of each change. Subclasses add pages, set the current page and the finished flag, and implement
 * finish and cancel; next and previous move along the current page's links.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.Icon;

public abstract class WizardModel {
   private final ArrayList listeners = new ArrayList();
   /**
    * A HashSet, so duplicate pages collapse into one and getPages returns them in no fixed order.
    */
   private final HashSet pages = new HashSet();
   private WizardPage currentPage = null;
   private boolean finished = false;
   private String title = null;
   private Icon icon = null;
   private Icon bannerIcon = null;
   private String helpText = null;

   public void addListener(WizardModelListener listener) {
      this.listeners.add(listener);
   }

   public void removeListener(WizardModelListener listener) {
      this.listeners.remove(listener);
   }

   protected void addPages(Collection newPages) {
      this.pages.addAll(newPages);
      // Listeners are told once per call, even when every page was already present.
      Iterator iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
         WizardModelListener listener = (WizardModelListener)iterator.next();
         listener.pagesChanged(this);
      }

   }

   public Collection getPages() {
      // Returns a copy, so callers cannot change the page set.
      return new ArrayList(this.pages);
   }

   public WizardPage getCurrentPage() {
      return this.currentPage;
   }

   protected void setCurrentPage(WizardPage page) {
      // A page outside the set is refused before anything changes; listeners receive the old page,
      // which may be null.
      if (!this.pages.contains(page)) {
         throw new IllegalArgumentException("requested page is not part of the page set");
      } else {
         WizardPage oldPage = this.currentPage;
         this.currentPage = page;
         Iterator iterator = this.listeners.iterator();

         while (iterator.hasNext()) {
            WizardModelListener listener = (WizardModelListener)iterator.next();
            listener.currentPageChanged(this, oldPage);
         }

      }
   }

   public void next() {
      // At a page without the matching link, or with no current page, these calls do nothing; a
      // linked page missing from the set makes setCurrentPage throw.
      if (this.currentPage != null && this.currentPage.getNext() != null) {
         this.setCurrentPage(this.currentPage.getNext());
      }

   }

   public void previous() {
      if (this.currentPage != null && this.currentPage.getPrevious() != null) {
         this.setCurrentPage(this.currentPage.getPrevious());
      }

   }

   public abstract void finish();

   public abstract void cancel();

   public boolean isFinished() {
      return this.finished;
   }

   protected void setFinished(boolean finished) {
      // Listeners are notified even when the value is unchanged.
      this.finished = finished;
      Iterator iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
         WizardModelListener listener = (WizardModelListener)iterator.next();
         listener.finishedChanged(this);
      }

   }

   public String getTitle() {
      return this.title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public Icon getIcon() {
      return this.icon;
   }

   public void setIcon(Icon icon) {
      this.icon = icon;
   }

   public Icon getBannerIcon() {
      return this.bannerIcon;
   }

   public String getHelpText() {
      return this.helpText;
   }
}
