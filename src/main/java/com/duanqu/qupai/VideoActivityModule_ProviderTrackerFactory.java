/*
 * Builds a Tracker on each get() call by fetching an ActivityTrackerFactory from the stored
 * provider and handing it to VideoActivityModule.providerTracker. A null result becomes a
 * NullPointerException instead of being returned, and the static create method only wraps the
 * constructor.
 */
package com.duanqu.qupai;

import com.duanqu.qupai.tracking.ActivityTrackerFactory;
import com.duanqu.qupai.tracking.Tracker;

public final class VideoActivityModule_ProviderTrackerFactory
    implements a.a.a_2<Tracker> {
  private final VideoActivityModule module;
  private final b.a.a_2<ActivityTrackerFactory> factoryProvider;

  public VideoActivityModule_ProviderTrackerFactory(
      VideoActivityModule module,
      b.a.a_2<ActivityTrackerFactory> factoryProvider) {  
    // These asserts run only when assertions are enabled; otherwise a null argument is stored and
    // fails later, inside get().
    assert module != null;
    this.module = module;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public Tracker get() {  
    // The factory is fetched again on every call, so the module receives whatever the provider
    // returns at that moment.
    Tracker provided = module.providerTracker(factoryProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a.a.a_2<Tracker> create(
      VideoActivityModule module,
      b.a.a_2<ActivityTrackerFactory> factoryProvider) {  
    return new VideoActivityModule_ProviderTrackerFactory(module, factoryProvider);
  }
}
