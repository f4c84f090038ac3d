/*
 * Reuses TTSModelImpl's engine-based playback unchanged, adding no members.
 */
package com.selviro.ai.model;

public class TTSModelImplIfOversea extends TTSModelImpl {

}
