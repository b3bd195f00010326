/*
 * Abstract base for remote models that holds a name, a base model and a type. Equality, hashing
 * and the text form are all built from these same three fields.
 */
package app.model3;

import java.util.EnumMap;
import java.util.Map;

import k6.d1_2;

import com.google.android.gms.common.internal.Objects;

import app.tasks.l_2;

public abstract class RemoteModel {

  /**
   * Keyed by the va.a_2 enum, so only its constants can be keys, and iteration follows their
   * declaration order.
   */
  private static final Map cache = new EnumMap<>(va.a_2.class);

  public static final Map defaults = new EnumMap<>(va.a_2.class);

  private String modelName;
  private va.a_2 baseModel;
  private l_2 modelType;

  /**
   * Equality takes in all three fields through Objects.a, and hashCode uses the same three fields, so
   * the two stay consistent.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // instanceof also admits subclasses, so two different subclasses with equal fields compare
    // equal.
    if (!(o instanceof RemoteModel)) {
      return false;
    }
    RemoteModel other = (RemoteModel) o;
    return Objects.a(modelName, other.modelName)
        && Objects.a(baseModel, other.baseModel)
        && Objects.a(modelType, other.modelType);
  }

  @Override
  public int hashCode() {
    return Objects.b(modelName, baseModel, modelType);
  }

  @Override
  public String toString() {
    d1_2 stringBuilder = k6.b_2.a("RemoteModel");
    stringBuilder.a("modelName", modelName);
    stringBuilder.a("baseModel", baseModel);
    stringBuilder.a("modelType", modelType);
    return stringBuilder.toString();
  }
}
