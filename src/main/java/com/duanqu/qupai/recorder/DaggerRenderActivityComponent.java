/*
 * Assembles what RenderProgressActivity needs and injects it through inject. The Builder requires
 * a RenderActivityModule and a VideoSessionClient, and it creates a default ProjectClientModule
 * when none is given. initialize then wires the providers in dependency order: the render module
 * supplies the project connection and the context, and the session client supplies the asset
 * repository, object mapper and create info. These feed the scene and sound factory clients, which
 * together with the connection build the ProjectClient that the activity's members injector
 * receives.
 */
package com.duanqu.qupai.recorder;

import a.a.b_2;
import a.a.c_2;

import android.content.Context;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.editor.ProjectClient;
import com.duanqu.qupai.editor.ProjectClientModule;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideProjectClientFactory;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideSceneFactoryClientFactory;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideSoundProjectFactoryClientFactory;
import com.duanqu.qupai.engine.session.VideoSessionClient;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient_Factory;
import com.duanqu.qupai.project.ProjectConnection;
import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl_Factory;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class DaggerRenderActivityComponent extends RenderActivityComponent {
  /**
   * Each field is assigned once in initialize and is read only there or in inject.
   */
  private a.a_2<RenderProgressActivity> renderProgressActivityMembersInjector;
  private b.a.a_2<AssetRepository> getAssetRepositoryProvider;
  private b.a.a_2<VideoSessionCreateInfo> getCreateInfoProvider;
  private b.a.a_2<Context> provideContextProvider;
  private b.a.a_2<ObjectMapper> getObjectMapperProvider;
  private b.a.a_2<ProjectConnection> provideProjectConnectionProvider;
  private b.a.a_2<SceneFactoryClientImpl> sceneFactoryClientImplProvider;
  private b.a.a_2<SceneFactory.Client> provideSceneFactoryClientProvider;
  private b.a.a_2<SoundProjectFactoryClient> soundProjectFactoryClientProvider;
  private b.a.a_2<SoundProjectFactory.Client> provideSoundProjectFactoryClientProvider;
  private b.a.a_2<ProjectClient> provideProjectClientProvider;

  /**
   * This constructor is private, so instances come only from Builder.build(), which has already
   * checked the required modules.
   */
  private DaggerRenderActivityComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters: each provider field is passed by its current value to later create calls, so
   * moving an assignment below its first use would hand null to that factory.
   */
  private void initialize(final Builder builder) {  
    this.provideProjectConnectionProvider = RenderActivityModule_ProvideProjectConnectionFactory.create(builder.renderActivityModule);
    // These anonymous providers copy the session client reference when they are built and then
    // query it on every get().
    this.getAssetRepositoryProvider = new a.a.a_2<AssetRepository>() {
      private final VideoSessionClient videoSessionClient = builder.videoSessionClient;
      
      @Override
      public AssetRepository get() {
        // A null repository from the session client is reported as NullPointerException at the
        // point of use rather than passed on.
        AssetRepository provided = videoSessionClient.getAssetRepository();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.provideContextProvider = RenderActivityModule_ProvideContextFactory.create(builder.renderActivityModule);
    this.getObjectMapperProvider = new a.a.a_2<ObjectMapper>() {
      private final VideoSessionClient videoSessionClient = builder.videoSessionClient;
      
      @Override
      public ObjectMapper get() {
        ObjectMapper provided = videoSessionClient.getObjectMapper();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // The scene client needs the context, asset repository and object mapper, while the sound
    // client below needs only the last two.
    this.sceneFactoryClientImplProvider = SceneFactoryClientImpl_Factory.create(
        provideContextProvider, getAssetRepositoryProvider, getObjectMapperProvider);
    this.provideSceneFactoryClientProvider = ProjectClientModule_ProvideSceneFactoryClientFactory.create(
        builder.projectClientModule, sceneFactoryClientImplProvider);
    this.soundProjectFactoryClientProvider = SoundProjectFactoryClient_Factory.create(
        getAssetRepositoryProvider, getObjectMapperProvider);
    this.provideSoundProjectFactoryClientProvider = ProjectClientModule_ProvideSoundProjectFactoryClientFactory.create(
        builder.projectClientModule, soundProjectFactoryClientProvider);
    // Create info is needed only by the ProjectClient factory, so its provider is built just
    // before that.
    this.getCreateInfoProvider = new a.a.a_2<VideoSessionCreateInfo>() {
      private final VideoSessionClient videoSessionClient = builder.videoSessionClient;
      
      @Override
      public VideoSessionCreateInfo get() {
        VideoSessionCreateInfo provided = videoSessionClient.getCreateInfo();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // The ProjectClient factory takes the connection, repository, both factory clients and the
    // create info; its result is passed through c_2.a before being stored, and that stored value
    // is what the injector receives.
    this.provideProjectClientProvider = c_2.a(ProjectClientModule_ProvideProjectClientFactory.create(
        builder.projectClientModule,
        provideProjectConnectionProvider,
        getAssetRepositoryProvider,
        provideSceneFactoryClientProvider,
        provideSoundProjectFactoryClientProvider,
        getCreateInfoProvider));
    // The injector is the last step because it needs the finished ProjectClient provider.
    this.renderProgressActivityMembersInjector = RenderProgressActivity_MembersInjector.create(b_2.a(), provideProjectClientProvider);
  }

  @Override
  public void inject(RenderProgressActivity activity) {  
    // Delegates to the injector built in initialize; the component holds no other state for this
    // call.
    renderProgressActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Collects the three inputs: each setter rejects null at once, and build checks what is still
   * missing.
   */
  public static final class Builder {
    private RenderActivityModule renderActivityModule;
    private ProjectClientModule projectClientModule;
    private VideoSessionClient videoSessionClient;
    
    private Builder() {  
    }
    
    public RenderActivityComponent build() {  
      // The checks run in this order, so when both required inputs are absent only the missing
      // render module is reported.
      if (renderActivityModule == null) {
        throw new IllegalStateException("renderActivityModule must be set");
      }
      if (projectClientModule == null) {
        // Unlike the other two, this module can be made with its no-argument constructor, so a
        // missing one is filled in rather than rejected, and build() writes that default into the
        // builder.
        this.projectClientModule = new ProjectClientModule();
      }
      if (videoSessionClient == null) {
        throw new IllegalStateException("videoSessionClient must be set");
      }
      return new DaggerRenderActivityComponent(this);
    }
    
    public Builder renderActivityModule(RenderActivityModule renderActivityModule) {  
      // Passing null fails here with NullPointerException, whereas never calling the setter is
      // reported later by build() as IllegalStateException.
      if (renderActivityModule == null) {
        throw new NullPointerException("renderActivityModule");
      }
      this.renderActivityModule = renderActivityModule;
      return this;
    }
    
    public Builder projectClientModule(ProjectClientModule projectClientModule) {  
      if (projectClientModule == null) {
        throw new NullPointerException("projectClientModule");
      }
      this.projectClientModule = projectClientModule;
      return this;
    }
    
    public Builder videoSessionClient(VideoSessionClient videoSessionClient) {  
      if (videoSessionClient == null) {
        throw new NullPointerException("videoSessionClient");
      }
      this.videoSessionClient = videoSessionClient;
      return this;
    }
  }
}
