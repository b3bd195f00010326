/*
 * Sink for leveled, tagged messages with a millisecond timestamp.
 */
package app.logging;

public interface Logger {
  /**
   * Ordered from least to most severe; callers compare levels by ordinal().
   */
  enum LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR,
    NONE
  }

  LogLevel getLevel();

  void log(LogLevel level, String tag, String message, long timeMillis);
}
