/*
 * Network licence subtypes, split into named-user and node-locked, each with a plain and a WGF
 * form; each constant passes exactly one of the two tests.
 */
package jaltalio;

public enum NetworkSubtype {
   NAMED_USER,
   NODE_LOCKED,
   WGF_NAMED_USER,
   WGF_NODE_LOCKED;

   public boolean isNamedUser() {
      switch(this) {
      case NAMED_USER:
      case WGF_NAMED_USER:
         return true;
      default:
         return false;
      }
   }

   public boolean isNodeLocked() {
      switch(this) {
      case NODE_LOCKED:
      case WGF_NODE_LOCKED:
         return true;
      default:
         return false;
      }
   }
}
