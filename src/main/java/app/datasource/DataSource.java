package app.datasource;

import java.io.InputStream;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.FilesPayload;

/**
 * Each method here returns null when the resource is unavailable, so callers must check the result
 * before using it.
 */
interface DataSource {

  /** Devuelve el nombre del recurso. */
  String getLabel();

  /**
   * Obtiene el contenido del recurso.
   *
   * @return el contenido, o null si no está disponible.
   */
  FilesPayload.File load();

  /**
   * Abre un InputStream del recurso.
   *
   * @return El stream, o null si no está disponible.
   */
  InputStream openStream();
}
