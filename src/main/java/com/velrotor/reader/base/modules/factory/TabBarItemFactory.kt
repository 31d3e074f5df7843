/*
 * An injectable class with no state and no members.
 */
package com.velrotor.reader.base.modules.factory

import javax.inject.Inject

class TabBarItemFactory @Inject constructor()
