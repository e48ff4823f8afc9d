/*
 * Supplies the ProjectConnection from RenderActivityModule.provideProjectConnection on every get()
 * call and throws NullPointerException instead of returning null. DaggerRenderActivityComponent
 * builds one through create and feeds it into the ProjectClient factory.
 */
package com.duanqu.qupai.recorder;

import com.duanqu.qupai.project.ProjectConnection;

public final class RenderActivityModule_ProvideProjectConnectionFactory
    implements a.a.a_2<ProjectConnection> {
  private final RenderActivityModule module;

  public RenderActivityModule_ProvideProjectConnectionFactory(RenderActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ProjectConnection get() {  
    // Not cached here: each call reaches the module again, so any reuse depends on the module or
    // the wrapper around it.
    ProjectConnection provided = module.provideProjectConnection();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a.a.a_2<ProjectConnection> create(RenderActivityModule module) {  
    return new RenderActivityModule_ProvideProjectConnectionFactory(module);
  }
}
