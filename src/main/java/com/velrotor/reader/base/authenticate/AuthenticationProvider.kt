package com.velrotor.reader.base.authenticate

/**
 * How the user signs in. The app installs one provider at a time in the AuthenticateManager.
 */
interface AuthenticationProvider {

    open class ProviderName {
        object STANDARD : ProviderName()
    }
}
