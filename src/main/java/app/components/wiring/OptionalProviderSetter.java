/*
 * Sets the given provider on the optional provider when run, so the assignment can be queued and
 * carried out after the provider becomes available.
 */
package app.components.wiring;

import com.google.firebase.components.OptionalProvider;
import com.google.firebase.inject.Provider;

public final class OptionalProviderSetter implements Runnable {
  public final OptionalProvider optionalProvider;
  public final Provider provider;

  public OptionalProviderSetter(OptionalProvider optionalProvider, Provider provider) {
    this.optionalProvider = optionalProvider;
    this.provider = provider;
  }

  @Override
  public void run() {
    optionalProvider.set(provider);
  }
}
