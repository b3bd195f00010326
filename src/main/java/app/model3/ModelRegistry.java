/*
 * Builds a lookup from each entry's remote model class to its converter, held in a HashMap. When
 * two entries name the same class, the entry iterated last replaces the earlier one.
 */
package app.model3;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ba.b_2;

public class ModelRegistry {

  public static class Entry {

    private final Class remoteClass;
    private final b_2 converter;

    public <RemoteT extends RemoteModel> Entry(Class<RemoteT> remoteClass,
        b_2<Object> converter) {
      this.remoteClass = remoteClass;
      this.converter = converter;
    }

    final b_2 getConverter() {
      return converter;
    }

    final Class getRemoteClass() {
      return remoteClass;
    }
  }

  private final Map converters = new HashMap<>();

  public ModelRegistry(Set<Entry> modelConverterEntries) {
    for (Entry entry : modelConverterEntries) {
      converters.put(entry.getRemoteClass(), entry.getConverter());
    }
  }
}
