/*
 * Creates a component instance on each get() call by running the component's factory against a
 * RestrictedComponentContainer built from the component and the runtime. Nothing is cached here,
 * so every call runs the factory again.
 */
package app.components.wiring;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.RestrictedComponentContainer;
import com.google.firebase.inject.Provider;

public final class ComponentInstanceProvider implements Provider {

  public final ComponentRuntime componentRuntime;
  public final Component component;

  public ComponentInstanceProvider(ComponentRuntime componentRuntime, Component component) {
    this.componentRuntime = componentRuntime;
    this.component = component;
  }

  @Override
  public Object get() {
    return component.getFactory().create(new RestrictedComponentContainer(component, componentRuntime));
  }
}
