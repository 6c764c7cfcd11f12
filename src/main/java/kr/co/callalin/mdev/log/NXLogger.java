/*
 * Logging contract with one method per severity, from verbose through error.
 */
package kr.co.callalin.mdev.log;

public interface NXLogger {
    public void verbose(String message);
    public void debug(String message);
    public void info(String message);
    public void warning(String message);
    public void error(String message);
}
