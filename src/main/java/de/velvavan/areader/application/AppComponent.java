/*
 * Dagger component that fills ApplicationGenericWrapper's injected fields; its module has no
 * scope, so each request gets a new WeekliModule.
 */
package de.velvavan.areader.application;

import com.velrotor.reader.weekli.weekli_module.WeekliModule;

import dagger.Component;
import dagger.Module;
import dagger.Provides;

@Component(modules = AppComponent.AppModule.class)
public interface AppComponent {

    void inject(ApplicationGenericWrapper application);

    @Module
    class AppModule {
        @Provides
        static WeekliModule weekliModule() {
            return new WeekliModule();
        }
    }
}
