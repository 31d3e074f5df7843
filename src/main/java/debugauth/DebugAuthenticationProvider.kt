/*
 * Debug sign-in provider, adding nothing to AuthenticationProvider itself.
 */
package debugauth

import com.velrotor.reader.base.authenticate.AuthenticationProvider

class DebugAuthenticationProvider : AuthenticationProvider
