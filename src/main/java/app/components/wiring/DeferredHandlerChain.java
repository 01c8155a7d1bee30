/*
 * Combines two deferred handlers so that one provider is handed to first and then to second. If
 * first throws, second is not called.
 */
package app.components.wiring;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class DeferredHandlerChain implements Deferred.DeferredHandler {
  public final Deferred.DeferredHandler first;
  public final Deferred.DeferredHandler second;

  public DeferredHandlerChain(Deferred.DeferredHandler first, Deferred.DeferredHandler second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public void handle(Provider p) {
    first.handle(p);
    second.handle(p);
  }
}
