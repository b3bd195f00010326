package app.logging;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Filters by level and tag, formats the message, then calls the hook for that level. Subclasses
 * must override format and all four hooks, because the base versions throw NullPointerException.
 */
public class BaseLogger implements Logger {
  private final Set<String> tagFilter;
  private final Logger.LogLevel minLevel;

  /**
   * @property minLevel Do not format if log verbosity is less
   * @property tags Tags that will be logged. If null, all tags will be logged.
   */
  public BaseLogger(final Logger.LogLevel minLevel, final List<String> tags) {
    if (tags != null) {
      tagFilter = new HashSet<>(tags);
    } else {
      tagFilter = null;
    }
    this.minLevel = minLevel;
  }

  @Override
  public Logger.LogLevel getLevel() {
    return minLevel;
  }

  @Override public void log(final Logger.LogLevel level, final String tag, final String message,
                            long timeMillis) {
    if (!isLoggable(level, tag)) {
      return;
    }
    final String formattedMessage = format(level, tag, message, timeMillis);
    // if it is loggable, it should be logged.
    switch (level) {
      case ERROR:
        error(tag, formattedMessage);
        break;
      case WARN:
        warn(tag, formattedMessage);
        break;
      case INFO:
        info(tag, formattedMessage);
        break;
      case DEBUG:
        debug(tag, formattedMessage);
        break;
      // A call at level NONE passes isLoggable and ends here.
      default: // should not be none so don't show
        throw new RuntimeException("Should not reach here!");
    }
  }

  /**
   * With minLevel DEBUG and tags ["net"], DEBUG entries are logged only for "net", while WARN is
   * logged for any tag. With minLevel INFO, every DEBUG entry is dropped.
   */
  protected boolean isLoggable(final Logger.LogLevel level, final String tag) {
    // The tag filter only applies to debug messages
    return level.ordinal() >= minLevel.ordinal()
        && (tagFilter == null || level.ordinal() > Logger.LogLevel.DEBUG.ordinal() || tagFilter
        .contains(tag));
  }

  protected String format(final Logger.LogLevel level, final String tag, final String
      message, final long timeMillis) {
    throw null;
  }

  protected void debug(final String tag, final String message) {
    throw null;
  }

  protected void error(final String tag, final String message) {
    throw null;
  }

  protected void info(final String tag, final String message) {
    throw null;
  }

  protected void warn(final String tag, final String message) {
    throw null;
  }
}
