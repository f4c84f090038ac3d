/*
 * Declares an empty final class with no fields or methods.
 */
package com.tellerix.audio.ota;

public final class OTAFile$$ExternalSyntheticBackport0 {

}
