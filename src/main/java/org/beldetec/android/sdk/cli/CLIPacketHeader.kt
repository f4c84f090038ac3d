/*
 * Builds and reads the eight-byte header of a packed CLI frame. The constructor turns the length
 * into two bytes, and createPackHeaderBytes lays out all fields in wire order, ending with the HEC
 * byte. CLIProcessor uses it for both the bytes it sends and the input to the frame CRC.
 */
package org.beldetec.android.sdk.cli

import org.beldetec.android.core.utils.ByteUtil

class CLIPacketHeader (
    version: Byte = 0,
    packet_length: Int = 0,
    type: Byte = 0,
    frameControl: Byte = 0,
    hecVal: Byte = 0
) {
    private var versionID: Byte = 0
    private var packlen = ByteArray(2)
    private var typeID: Byte = 0
    private var frameControlID: Byte = 0
    /**
     * Never assigned after creation, so the sequence bytes are always two zeros and getSn returns
     * 0.
     */
    private var snBytes = ByteArray(2)
    val hec: Byte

    init {
        versionID = version
        packlen = ByteUtil.unIntTo2Bytes(packet_length, true)
        typeID = type
        frameControlID = frameControl

        hec = hecVal
    }

    /**
     * Gives version, two length bytes, type, frame control, two sequence bytes, then HEC:
     * 1+2+1+1+2+1 = 8 bytes, matching cliPackHeaderLen.
     */
    fun createPackHeaderBytes(): List<Byte> {
        val byteArr = mutableListOf<Byte>()
        byteArr.add(versionID)
        byteArr.addAll(packlen.toList())
        byteArr.add(typeID)
        byteArr.add(frameControlID)
        byteArr.addAll(snBytes.toList())
        byteArr.add(hec)
        return byteArr
    }

    /**
     * Decodes the length bytes with the same flag used to encode them, so the value passed to the
     * constructor comes back unchanged.
     */
    fun getLen(): Long {
        return ByteUtil.unIntFrom2Bytes(packlen, 0, true).toLong()
    }

    fun getSn(): Int {
        return ByteUtil.unIntFrom2Bytes(snBytes, 0, true)
    }

}
