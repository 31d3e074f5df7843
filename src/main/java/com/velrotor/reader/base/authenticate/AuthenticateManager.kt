package com.velrotor.reader.base.authenticate

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Keeps the installed authentication provider and the current provider name.
 */
class AuthenticateManager {

    private var authenticationProvider: AuthenticationProvider? = null

    // No name until one is set; a subscriber gets the current name and each later one.
    private val providerName = BehaviorSubject.create<AuthenticationProvider.ProviderName>()

    fun getAuthenticationProvider(): AuthenticationProvider? = authenticationProvider

    fun setAuthenticationProvider(provider: AuthenticationProvider) {
        authenticationProvider = provider
    }

    fun setProviderName(name: AuthenticationProvider.ProviderName) {
        providerName.onNext(name)
    }

    fun observeProviderName(): Observable<AuthenticationProvider.ProviderName> = providerName
}
