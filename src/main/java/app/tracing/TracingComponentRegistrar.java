/*
 * Wraps Firebase component factories so that creating each named component is recorded as an
 * Android trace section labelled with its name. processRegistrar returns the registrar's
 * components in their original order, and unnamed ones pass through unchanged.
 */
package app.tracing;

import android.os.Trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements ComponentRegistrarProcessor {

  @Override
  public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
    List<Component<?>> wrapped = new ArrayList<>();

    for (Component<?> component : registrar.getComponents()) {
      // The loop variable is reassigned below, so the lambda captures this copy, which still
      // refers to the original component and its factory.
      Component<?> finalComponent = component;
      String name = finalComponent.getName();

      // only named components get their factory wrapped in a trace section
      if (name != null) {
        component = ((Component<Object>) component).withFactory(container -> traceCall(name, finalComponent, container));
      }

      wrapped.add(component);
    }

    return wrapped;
  }

  private static Object traceCall(String name, Component<?> component, ComponentContainer container) {
    try {
      Trace.beginSection(name);
      return component.getFactory().create(container);
    } finally {
      // Running in finally ends the section even when the factory throws, keeping begin and end
      // calls paired on this thread.
      Trace.endSection();
    }
  }
}
