/*
 * Singleton relay that passes launch events to one pluggable Reporter; until a reporter is set,
 * report does nothing.
 */
package mivevan.android.launchman;

public class LaunchmanReporter {
  public static LaunchmanReporter getInstance() {
    return Holder.instance;
  }

  public interface Reporter {
    void report(String eventName, Object... params);
  }

  private Reporter reporter;

  public void report(String eventName, Object... params) {
    // Read once into a local, so a concurrent setReporter cannot change it between the null check
    // and the call; reporter exceptions are printed and swallowed.
    Reporter reporter = this.reporter;
    if (reporter != null) {
      try {
        reporter.report(eventName, params);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void setReporter(Reporter reporter) {
    this.reporter = reporter;
  }

  private LaunchmanReporter() {
  }

  static class Holder{
    final static LaunchmanReporter instance = new LaunchmanReporter();

    private Holder() {
    }
  }
}
