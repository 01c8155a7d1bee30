/*
 * Wraps another component's factory so that its create call runs inside a trace named by
 * componentName.
 */
package app.tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.tracing.FirebaseTrace;

/** A {@link ComponentFactory} that is wrapped with tracing at component level. */
public final class TracingComponentFactory implements ComponentFactory {
    public final String componentName;
    public final Component component;

    public TracingComponentFactory(String componentName, Component component) {
        this.componentName = componentName;
        this.component = component;
    }

    @Override
    public Object create(ComponentContainer container) {
        // The finally block pops the trace even when the wrapped factory throws, so each push is
        // matched by exactly one pop and the trace stack stays balanced.
        try {
            FirebaseTrace.pushTrace(componentName);
            return component.getFactory().create(container);
        } finally {
            FirebaseTrace.popTrace();
        }
    }
}
