/*
 * Declares an empty public context class with no members or behaviour.
 */
package org.beldetec.android.sdk.context

public class CliContext {
}
