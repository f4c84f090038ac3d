/*
 * Implements SoundProtocolDelegates by forwarding every call to the supplied delegate.
 */
package org.beldetec.android.sdk.protocol.sound

class CommandAnalyze(delegate: SoundProtocolDelegates) : SoundProtocolDelegates by delegate
