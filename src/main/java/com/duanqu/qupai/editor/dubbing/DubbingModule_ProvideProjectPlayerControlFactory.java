/*
 * Returns the ProjectPlayerControl made by DubbingModule.provideProjectPlayerControl each time
 * get() is called; it needs no other inputs and turns a null result into a NullPointerException.
 * create only wraps the constructor.
 */
package com.duanqu.qupai.editor.dubbing;

import com.duanqu.qupai.media.android.ProjectPlayerControl;

public final class DubbingModule_ProvideProjectPlayerControlFactory
    implements a.a.a_2<ProjectPlayerControl> {
  private final DubbingModule module;

  public DubbingModule_ProvideProjectPlayerControlFactory(DubbingModule module) {  
    // This is checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public ProjectPlayerControl get() {  
    // Not cached: each get() reaches the module again.
    ProjectPlayerControl provided = module.provideProjectPlayerControl();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a.a.a_2<ProjectPlayerControl> create(DubbingModule module) {  
    return new DubbingModule_ProvideProjectPlayerControlFactory(module);
  }
}
