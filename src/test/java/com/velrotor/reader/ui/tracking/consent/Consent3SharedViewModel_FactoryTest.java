/*
 * Checks that the factory asks its provider for AppResources on each get(), so a new provider
 * result reaches the next view model. It also checks that each get() builds a new view model and
 * that newInstance passes its argument straight through.
 */
package com.velrotor.reader.ui.tracking.consent;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.velrotor.reader.base.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Consent3SharedViewModel_FactoryTest {

    @Test
    public void getBuildsANewViewModelWithTheCurrentAppResources() {
        AppResources first = new AppResources(RuntimeEnvironment.getApplication());
        AppResources second = new AppResources(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda see the later reassignment.
        AppResources[] current = {first};
        Consent3SharedViewModel_Factory factory = Consent3SharedViewModel_Factory.create(() -> current[0]);

        Consent3SharedViewModel viewModel = factory.get();
        assertSame(first, viewModel.getAppResources());
        current[0] = second;
        assertSame(second, factory.get().getAppResources());
        assertNotSame(viewModel, factory.get());
        assertSame(first, Consent3SharedViewModel_Factory.newInstance(first).getAppResources());
    }
}
