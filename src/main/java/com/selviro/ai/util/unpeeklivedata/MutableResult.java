package com.selviro.ai.util.unpeeklivedata;

/**
 * The AI library's name for the device link's non-replaying LiveData.
 */
public class MutableResult<T> extends com.selviro.lib.yslink.protocol.util.unpeeklivedata.MutableResult<T> {
}
