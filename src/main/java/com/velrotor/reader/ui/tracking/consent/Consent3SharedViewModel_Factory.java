/*
 * Supplies Consent3SharedViewModel instances for dependency injection, each built from an
 * AppResources taken from the wrapped provider.
 */
package com.velrotor.reader.ui.tracking.consent;

import com.velrotor.reader.base.AppResources;

import javax.inject.Provider;

public final class Consent3SharedViewModel_Factory implements Provider<Consent3SharedViewModel> {
  private final Provider<AppResources> appResourcesProvider;

  public Consent3SharedViewModel_Factory(Provider<AppResources> appResourcesProvider) {
    this.appResourcesProvider = appResourcesProvider;
  }

  @Override
  public Consent3SharedViewModel get() {
    // Asks the provider for AppResources on every call, so each get() builds a new view model.
    return newInstance(appResourcesProvider.get());
  }

  public static Consent3SharedViewModel_Factory create(Provider<AppResources> appResourcesProvider) {
    return new Consent3SharedViewModel_Factory(appResourcesProvider);
  }

  public static Consent3SharedViewModel newInstance(AppResources appResources) {
    return new Consent3SharedViewModel(appResources);
  }
}
