/*
 * Empty abstract base type for manager classes in the bluetooth package.
 */
package org.beldetec.android.core.bluetooth

abstract class BaseManager {

}
