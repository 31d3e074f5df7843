/*
 * Extends ApplicationWrapper with startup wiring. After the base onCreate runs, it installs the
 * standard authentication provider whenever the manager reports the STANDARD provider name. It
 * then initializes app preferences and registers the injected Weekli module provider with the
 * module factory. registerDebugProvider overrides a base hook to install a debug provider for
 * chosen debug types.
 */
package de.velvavan.areader.application

import com.velrotor.reader.base.authenticate.AuthenticationProvider
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.login.StandardAuthenticationProvider
import com.velrotor.reader.weekli.weekli_module.WeekliModule
import debugauth.DebugAuthenticationProvider
import javax.inject.Inject
import javax.inject.Provider

class ApplicationGenericWrapper : ApplicationWrapper() {

    @Inject
    lateinit var vlModuleFactory: VLModuleFactory
    @Inject
    lateinit var tabBarItemFactory: TabBarItemFactory
    @Inject
    lateinit var weekliModule: Provider<WeekliModule>

    override fun onCreate() {
        super.onCreate()

        // The provider is set each time STANDARD is emitted. Emissions of any other name leave the
        // current provider as it is.
        authenticateManager.observeProviderName().subscribe {
            if (it is AuthenticationProvider.ProviderName.STANDARD) {
                authenticateManager.setAuthenticationProvider(StandardAuthenticationProvider())
            }
        }

        // Preferences
        AppPrefs.getInstance().initialize()

        // The unchecked cast makes the WeekliModule provider fit the generic module provider type.
        // Modules are then looked up under the "WeekliModule" key. The lateinit fields must
        // already be injected here, or reading them throws.
        vlModuleFactory.registerModule(
            "WeekliModule",
            weekliModule as Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>
        )
    }

    override fun registerDebugProvider() {
        val type = DebugPrefsUtil.getDebugType()
        // Only the "DEFAULT" and "VELROTOR" debug types install the debug provider. Any other
        // value, null included, leaves the provider unchanged.
        if (type == "DEFAULT"
            || type == "VELROTOR") {
            authenticateManager.setAuthenticationProvider(DebugAuthenticationProvider())
        }
    }

}
