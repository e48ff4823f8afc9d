/*
 * Produces a SceneFactory.Client on each get() call by taking a SceneFactoryClientImpl from
 * implProvider and passing it to ProjectClientModule.provideSceneFactoryClient, which decides what
 * is returned. A null result raises NullPointerException. DaggerRenderActivityComponent creates
 * one through create, using the component's ProjectClientModule.
 */
package com.duanqu.qupai.editor;

import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl;

public final class ProjectClientModule_ProvideSceneFactoryClientFactory
    implements a.a.a_2<SceneFactory.Client> {
  private final ProjectClientModule module;
  private final b.a.a_2<SceneFactoryClientImpl> implProvider;

  public ProjectClientModule_ProvideSceneFactoryClientFactory(
      ProjectClientModule module,
      b.a.a_2<SceneFactoryClientImpl> implProvider) {  
    assert module != null;
    this.module = module;
    assert implProvider != null;
    this.implProvider = implProvider;
  }

  @Override
  public SceneFactory.Client get() {  
    // Nothing is cached here, so each call asks implProvider and the module again.
    SceneFactory.Client provided = module.provideSceneFactoryClient(implProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a.a.a_2<SceneFactory.Client> create(
      ProjectClientModule module,
      b.a.a_2<SceneFactoryClientImpl> implProvider) {  
    return new ProjectClientModule_ProvideSceneFactoryClientFactory(module, implProvider);
  }
}
