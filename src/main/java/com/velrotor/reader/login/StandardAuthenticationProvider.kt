/*
 * Standard sign-in provider, adding nothing to AuthenticationProvider itself.
 */
package com.velrotor.reader.login

import com.velrotor.reader.base.authenticate.AuthenticationProvider

class StandardAuthenticationProvider : AuthenticationProvider
