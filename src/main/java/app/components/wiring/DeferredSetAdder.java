/*
 * Adds its provider to the lazy set when run, so the addition can be queued and carried out later.
 */
package app.components.wiring;

import com.google.firebase.components.LazySet;
import com.google.firebase.inject.Provider;

public final class DeferredSetAdder implements Runnable {
  public final Provider provider;
  public final LazySet lazySet;

  public DeferredSetAdder(LazySet lazySet, Provider provider) {
    this.lazySet = lazySet;
    this.provider = provider;
  }

  @Override
  public void run() {
    lazySet.add(provider);
  }
}
