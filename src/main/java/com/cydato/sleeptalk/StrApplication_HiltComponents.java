/*
 * Declares the Dagger component tree behind Hilt injection, from one SingletonC root down through
 * retained-activity, activity, fragment, view-model, view and service children. Each child is
 * linked to its parent only through a small module that lists it under subcomponents and that the
 * parent installs. That module also binds the child's Builder to the library builder type, so the
 * library's component managers can create children without knowing these classes. Scope
 * annotations make a scoped object live as long as one instance of its component, and the injector
 * interfaces each component implements decide which app classes it can inject.
 */
package com.cydato.sleeptalk;

import com.cydato.sleeptalk.di.LocalDataSourceModule;
import com.cydato.sleeptalk.di.NetworkModule;
import com.cydato.sleeptalk.di.RemoteDataSourceModule;
import com.cydato.sleeptalk.di.RepoModule;
import com.cydato.sleeptalk.ui.PagerActivity_GeneratedInjector;
import com.cydato.sleeptalk.ui.PlaybackActivity_GeneratedInjector;
import com.cydato.sleeptalk.ui.RecorderActivity_GeneratedInjector;
import com.cydato.sleeptalk.ui.ShareToTopListViewModel_HiltModules;
import com.cydato.sleeptalk.ui.ShareToToplist_GeneratedInjector;
import com.cydato.sleeptalk.ui.dialogs.FavoriteDialog_GeneratedInjector;
import com.cydato.sleeptalk.ui.dialogs.TrialDialogFragment_GeneratedInjector;
import com.cydato.sleeptalk.ui.dialogs.UpgradeDialogFragment_GeneratedInjector;
import com.cydato.sleeptalk.ui.fragments.AlarmSettingsFragment_GeneratedInjector;
import com.cydato.sleeptalk.ui.fragments.ArchiveFragment_GeneratedInjector;
import com.cydato.sleeptalk.ui.fragments.PlaybackFragment_GeneratedInjector;
import com.cydato.sleeptalk.ui.fragments.TopListFragment_GeneratedInjector;
import com.cydato.sleeptalk.ui.fragments.TopListViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Namespace for the component classes and their builder modules; the private constructor keeps it
 * from being instantiated.
 */
public final class StrApplication_HiltComponents {
    private StrApplication_HiltComponents() {
    }

    /**
     * Child of FragmentC for views tied to a fragment; it installs no modules of its own, so it
     * sees only its ancestors' bindings plus its own scope.
     */
    @Subcomponent
    @ViewScoped
    public static abstract class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {

        /**
         * Dagger implements this builder, and extending the library interface lets the matching
         * module expose it under the library type.
         */
        @Subcomponent.Builder
        interface Builder extends ViewWithFragmentComponentBuilder {
        }
    }

    /**
     * FragmentC installs this module, which makes ViewWithFragmentC its child; without it the
     * ViewWithFragmentComponentBuilder entry point on FragmentC would have no binding and Dagger
     * would fail the build.
     */
    @dagger.Module(subcomponents = {ViewWithFragmentC.class})
    interface ViewWithFragmentCBuilderModule {
        // Gives callers asking for the library builder type Dagger's ViewWithFragmentC builder;
        // @Binds adds an alias, not a new instance.
        @Binds
        ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
    }

    /**
     * Fragment-level component under ActivityC: it injects the seven listed fragments and dialogs,
     * supplies default view-model factories through FragmentEntryPoint, and hands out
     * ViewWithFragmentC builders through its builder entry point.
     */
    @Subcomponent(modules = {ViewWithFragmentCBuilderModule.class})
    @FragmentScoped
    public static abstract class FragmentC implements FavoriteDialog_GeneratedInjector, TrialDialogFragment_GeneratedInjector, UpgradeDialogFragment_GeneratedInjector, AlarmSettingsFragment_GeneratedInjector, ArchiveFragment_GeneratedInjector, PlaybackFragment_GeneratedInjector, TopListFragment_GeneratedInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends FragmentComponentBuilder {
        }
    }

    /**
     * ActivityC installs this, so every activity component can create FragmentC children.
     */
    @dagger.Module(subcomponents = {FragmentC.class})
    interface FragmentCBuilderModule {
        @Binds
        FragmentComponentBuilder bind(FragmentC.Builder builder);
    }

    @Subcomponent
    @ViewScoped
    public static abstract class ViewC implements ViewComponent, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ViewComponentBuilder {
        }
    }

    @dagger.Module(subcomponents = {ViewC.class})
    interface ViewCBuilderModule {
        @Binds
        ViewComponentBuilder bind(ViewC.Builder builder);
    }

    /**
     * One instance per view model, under ActivityRetainedC. The two BindsModule entries register
     * ShareToTopListViewModel and TopListViewModel with the factories reached through
     * ViewModelFactoriesEntryPoint; their matching KeyModule entries are installed on
     * ActivityRetainedC instead.
     */
    @Subcomponent(modules = {HiltWrapper_HiltViewModelFactory_ViewModelModule.class, ShareToTopListViewModel_HiltModules.BindsModule.class, TopListViewModel_HiltModules.BindsModule.class})
    @ViewModelScoped
    public static abstract class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ViewModelComponentBuilder {
        }
    }

    /**
     * ActivityRetainedC installs this, so view-model components sit under the component that
     * survives configuration changes.
     */
    @dagger.Module(subcomponents = {ViewModelC.class})
    interface ViewModelCBuilderModule {
        @Binds
        ViewModelComponentBuilder bind(ViewModelC.Builder builder);
    }

    /**
     * Activity-level component under ActivityRetainedC: it implements the four listed injectors,
     * supplies default view-model factories, and through its two builder modules creates FragmentC
     * and ViewC children.
     */
    @Subcomponent(modules = {HiltWrapper_ActivityModule.class, HiltWrapper_DefaultViewModelFactories_ActivityModule.class, FragmentCBuilderModule.class, ViewCBuilderModule.class})
    @ActivityScoped
    public static abstract class ActivityC implements PagerActivity_GeneratedInjector, PlaybackActivity_GeneratedInjector, RecorderActivity_GeneratedInjector, ShareToToplist_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ActivityComponentBuilder {
        }
    }

    /**
     * ActivityRetainedC installs this; ActivityComponentManager gets the builder through the
     * ActivityComponentBuilderEntryPoint on that parent.
     */
    @dagger.Module(subcomponents = {ActivityC.class})
    interface ActivityCBuilderModule {
        @Binds
        ActivityComponentBuilder bind(ActivityC.Builder builder);
    }

    /**
     * Retained-activity component under SingletonC. It holds the lifecycle module and the
     * view-model key modules and is the parent of both ActivityC and ViewModelC, so activities and
     * view models built from one instance share its scoped objects.
     */
    @Subcomponent(modules = {HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class, ShareToTopListViewModel_HiltModules.KeyModule.class, ActivityCBuilderModule.class, ViewModelCBuilderModule.class, TopListViewModel_HiltModules.KeyModule.class})
    @ActivityRetainedScoped
    public static abstract class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    /**
     * SingletonC installs this, so the application component can hand out retained-activity
     * builders through its entry point.
     */
    @dagger.Module(subcomponents = {ActivityRetainedC.class})
    interface ActivityRetainedCBuilderModule {
        @Binds
        ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
    }

    /**
     * Service-level component under SingletonC; it installs no modules and implements no injector
     * interfaces.
     */
    @Subcomponent
    @ServiceScoped
    public static abstract class ServiceC implements ServiceComponent, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ServiceComponentBuilder {
        }
    }

    @dagger.Module(subcomponents = {ServiceC.class})
    interface ServiceCBuilderModule {
        @Binds
        ServiceComponentBuilder bind(ServiceC.Builder builder);
    }

    /**
     * Root component with one instance per application. It injects StrApplication and installs the
     * local and remote data source, network and repository modules, so their bindings are visible
     * to every descendant; its two builder modules make it the parent of ActivityRetainedC and
     * ServiceC.
     */
    @Component(modules = {ApplicationContextModule.class, HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class, LocalDataSourceModule.class, NetworkModule.class, RemoteDataSourceModule.class, RepoModule.class, ActivityRetainedCBuilderModule.class, ServiceCBuilderModule.class})
    @Singleton
    public static abstract class SingletonC implements StrApplication_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
    }
}
