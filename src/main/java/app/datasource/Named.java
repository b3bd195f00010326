package app.datasource;

/**
 * Identifica o rotula un recurso.
 */
public interface Named {
  /** Devuelve el nombre del recurso. */
  String getLabel();
}
