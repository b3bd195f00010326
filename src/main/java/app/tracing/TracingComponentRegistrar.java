package app.tracing;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import n8.e_2;
import n8.j_2;

/**
 * Wraps each component from a registrar so that its factory runs inside a named trace section, in
 * the registrar's original order.
 */
public class TracingComponentRegistrar implements j_2 {

  @Override
  public List<n8.c_2<?>> a(ComponentRegistrar registrar) {
    List<n8.c_2<?>> wrapped = new ArrayList<>();

    for (n8.c_2<?> component : registrar.getComponents()) {
      // The lambda must capture an effectively final copy, because the loop reassigns component
      // once it has been wrapped.
      n8.c_2<?> finalComponent = component;
      String name = finalComponent.i();

      // only named components get their factory wrapped in a trace section
      if (name != null) {
        String label = name;
        // Components with a null name are added unchanged, with no tracing.
        component = component.t(container -> traceCall(label, finalComponent, container));
      }

      wrapped.add(component);
    }

    return wrapped;
  }

  /**
   * The finally block ends the section even when the factory throws, so begin and end calls stay
   * paired.
   */
  private static Object traceCall(String name, n8.c_2<?> component, e_2 container) {
    try {
      TraceSections.begin(name);
      return component.h().a(container);
    } finally {
      TraceSections.end();
    }
  }
}
