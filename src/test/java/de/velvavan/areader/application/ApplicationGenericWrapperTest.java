/*
 * Checks the application that Robolectric builds from the manifest, cast to
 * ApplicationGenericWrapper. Tests cover the module name registered in the factory at boot, how
 * setProviderName replaces the authentication provider, and which stored debug types make
 * registerDebugProvider install a DebugAuthenticationProvider. Each test starts from a fresh
 * application, so no provider is set at first.
 */
package de.velvavan.areader.application;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velrotor.reader.base.authenticate.AuthenticationProvider;
import com.velrotor.reader.base.utils.DebugPrefsUtil;
import com.velrotor.reader.login.StandardAuthenticationProvider;
import com.velrotor.reader.weekli.weekli_module.WeekliModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import debugauth.DebugAuthenticationProvider;

@RunWith(RobolectricTestRunner.class)
public class ApplicationGenericWrapperTest {

    private final ApplicationGenericWrapper app = (ApplicationGenericWrapper) RuntimeEnvironment.getApplication();

    private void storeDebugType(String type) {
        // commit() writes synchronously, so the next registerDebugProvider call already sees the
        // type; a null value removes the key.
        app.getSharedPreferences(DebugPrefsUtil.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putString(DebugPrefsUtil.DEBUG_TYPE, type).commit();
    }

    @Test
    public void bootRegistersWeekliModuleInTheFactory() {
        Object module = app.getVlModuleFactory().createModule("WeekliModule");
        assertTrue(module instanceof WeekliModule);
        // Names never registered give null, not an exception.
        assertNull(app.getVlModuleFactory().createModule("OtherModule"));
    }

    @Test
    public void standardProviderNameInstallsANewStandardProvider() {
        app.authenticateManager.setProviderName(AuthenticationProvider.ProviderName.STANDARD.INSTANCE);
        AuthenticationProvider first = app.authenticateManager.getAuthenticationProvider();
        assertTrue(first instanceof StandardAuthenticationProvider);

        // A ProviderName other than STANDARD leaves the current provider in place.
        app.authenticateManager.setProviderName(new AuthenticationProvider.ProviderName());
        assertSame(first, app.authenticateManager.getAuthenticationProvider());

        app.authenticateManager.setProviderName(AuthenticationProvider.ProviderName.STANDARD.INSTANCE);
        // Setting STANDARD again creates a fresh instance rather than keeping the first.
        assertTrue(first != app.authenticateManager.getAuthenticationProvider());
    }

    @Test
    public void debugProviderOnlyForDefaultAndVelrotorTypes() {
        assertNull(app.authenticateManager.getAuthenticationProvider());

        storeDebugType("OTHER");
        app.registerDebugProvider();
        // An unrecognised type installs nothing.
        assertNull(app.authenticateManager.getAuthenticationProvider());

        storeDebugType("DEFAULT");
        app.registerDebugProvider();
        assertTrue(app.authenticateManager.getAuthenticationProvider() instanceof DebugAuthenticationProvider);

        StandardAuthenticationProvider standard = new StandardAuthenticationProvider();
        app.authenticateManager.setAuthenticationProvider(standard);
        // With no type stored, the standard provider set just before must survive, so absence is
        // not treated as "DEFAULT".
        storeDebugType(null);
        app.registerDebugProvider();
        assertSame(standard, app.authenticateManager.getAuthenticationProvider());

        storeDebugType("VELROTOR");
        app.registerDebugProvider();
        // "VELROTOR" also installs the debug provider, replacing the standard one.
        assertTrue(app.authenticateManager.getAuthenticationProvider() instanceof DebugAuthenticationProvider);
    }
}
