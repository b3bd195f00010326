/*
 * Sends log lines to Android's Log, mapping each level to the matching Log call and passing the
 * message through unformatted; level and tag filtering come from BaseLogger.
 */
package app.logging;

import android.util.Log;

import java.util.List;

public class LogcatLogger extends BaseLogger {
  public LogcatLogger(final LogLevel minLevel, final List<String> tags) {
    super(minLevel, tags);
  }

  @Override protected String format(final LogLevel level, final String tag, final String message,
                                    long timeMillis) {
    // The timestamp and level are not added to the text, because Logcat records its own time and
    // level.
    return message;
  }

  @Override protected void debug(final String tag, final String message) {
    Log.d(tag, message);
  }

  @Override protected void error(final String tag, final String message) {
    Log.e(tag, message);
  }

  @Override protected void info(final String tag, final String message) {
    Log.i(tag, message);
  }

  @Override protected void warn(final String tag, final String message) {
    Log.w(tag, message);
  }
}
