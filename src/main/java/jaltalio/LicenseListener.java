/*
 * Receives progress reports as messages and numeric values, and is polled for completion.
 */
package jaltalio;

public interface LicenseListener
{
  void onMessage(String msg);
  
  void onStep(double prog);

  void onProgress(double prog);

  void onTotal(double prog);

  boolean isDone();
}
