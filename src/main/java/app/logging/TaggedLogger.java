/*
 * Wraps a Logger with a fixed tag and an optional prefix, formats each message, appends a stack
 * trace when given one, and passes the line on with the current time. Only debug output is checked
 * here, against the logger's level; the other levels are left to the logger to filter.
 */
package app.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TaggedLogger {
  private final Logger logger;
  private final String tag;
  private final String prefix;

  public TaggedLogger(final Logger logger, final String tag) {
    this(logger, tag, null);
  }

  public TaggedLogger(final Logger logger, final String tag, final String prefix) {
    this.logger = logger;

    this.tag = tag;

    this.prefix = prefix;
  }

  private static String stackTraceToString(final Throwable throwable) {
    StringWriter writer = new StringWriter();
    PrintWriter printWriter = new PrintWriter(writer);
    throwable.printStackTrace(printWriter);
    return writer.toString();
  }

  private long now() {
    return System.currentTimeMillis();
  }

  /**
   * String.format runs only when args are given, so a message with a literal % and no args passes
   * unchanged; with prefix p the result is "p - message".
   */
  private String formatMessage(String format, Object... args) {
    if (args.length > 0) {
      format = String.format(format, args);
    }
    return prefix != null ? prefix + " - " + format : format;
  }

  public void debug(String message, Throwable throwable, Object... args) {
    // Skips formatting and stack capture entirely when debug is off.
    if (isDebugEnabled()) {
      String formatted = formatMessage(message, args);
      String logLine = throwable != null ? formatted + "\n" + stackTraceToString
          (throwable) : formatted;
      logger.log(Logger.LogLevel.DEBUG, tag, logLine, now());
    }
  }

  public void debugf(String format, Object... args) {
    debug(format, null, args);
  }

  public void error(String message, Throwable throwable) {
    String formatted  = formatMessage(message);
    // throwable must be non-null here; its stack trace follows the message on a new line.
    String logLine   = formatted + "\n" + stackTraceToString(throwable);
    logger.log(Logger.LogLevel.ERROR, tag, logLine, now());
  }

  public void info(String message) {
    logger.log(Logger.LogLevel.INFO, tag, formatMessage(message), now());
  }

  public boolean isDebugEnabled() {
    // True only when the level is DEBUG, the lowest; for example, INFO has ordinal 1, which is
    // greater than 0, so debug is off.
    return logger.getLevel().ordinal() <= Logger.LogLevel.DEBUG.ordinal();
  }

  public void warn(String message) {
    warnWithCause(message, null);
  }

  public void warnWithCause(String message, Throwable throwable) {
    String formatted = formatMessage(message);
    String logLine = throwable != null ? formatted + "\n" + stackTraceToString(throwable) : formatted;
    logger.log(Logger.LogLevel.WARN, tag, logLine, now());
  }
}
