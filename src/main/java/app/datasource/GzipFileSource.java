/*
 * Reads a file, gzip-compresses its whole contents in memory, and returns them as a Crashlytics
 * file payload named fileName, with label served by getLabel. load returns null when the file is
 * absent, is not a regular file, or fails to read, because openStream and readGzipped both turn
 * these failures into null.
 */
package app.datasource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.FilesPayload;

class GzipFileSource implements DataSource {

  private final String fileName;
  private final String label;
  private final File file;

  GzipFileSource(String fileName, String label, File file) {
    this.fileName = fileName;
    this.label = label;
    this.file = file;
  }

  /**
   * Lee el archivo y lo comprime con gzip.
   *
   * @return los bytes comprimidos. Si el archivo no existe o no logra leerlo, devuelve null.
   */
  private byte[] readGzipped() {
    try (InputStream in = openStream()) {
      try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
          int read;
          byte[] data = new byte[8192];

          // A null stream from openStream is accepted by try-with-resources and simply not closed,
          // and the method then returns null.
          if (in == null) {
            return null;
          }
          while ((read = in.read(data)) > 0) {
            gzip.write(data, 0, read);
          }
          // finish writes the gzip trailer before the bytes are taken. Closing happens only after
          // the return value is computed, so without this call the result would be cut short.
          gzip.finish();
          return out.toByteArray();
        }
      }
    } catch (IOException e) {
      return null;
    }
  }

  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public FilesPayload.File load() {
    byte[] data = readGzipped();

    return (data != null) ? FilesPayload.File.builder()
        .setContents(data)
        .setFilename(fileName)
        .build() : null;
  }

  @Override
  public InputStream openStream() {
    if (file.exists() && file.isFile()) {
      try {
        return new FileInputStream(file);
      } catch (FileNotFoundException ignore) {
        // no se pudo abrir; se devuelve null
      }
    }
    return null;
  }
}
