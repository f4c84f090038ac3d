/*
 * Manages one outgoing Bluetooth RFCOMM link. connect() builds a ConnectThread that creates a
 * socket and blocks in connect(); on success it hands the socket to connected(), which starts a
 * ConnectedThread that reads chunks and passes each to SppDataInteraction.messageRead. write()
 * forwards bytes only while connState is Connected and reports each outcome through messageWrite.
 * connState, inherited from BaseController, moves from Idle to Connecting (ConnectThread
 * constructor) to Connected (ConnectedThread constructor); failure or loss sets ConnectFail or
 * DisConnected, then Idle. Methods that swap the two thread fields lock the controller, and a
 * worker reports failure or loss only if it is still the current one.
 */
package org.beldetec.android.core.bluetooth.classic

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.util.Log

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

import kotlinx.coroutines.runBlocking

import org.beldetec.android.core.bluetooth.BaseController
import org.beldetec.android.core.bluetooth.BluetoothStatus
import org.beldetec.android.core.bluetooth.callback.ConnectCallback
import org.beldetec.android.core.utils.ProtocolUtils
import org.beldetec.android.core.utils.WuQiLog

class SppController(val sppDataInteraction: SppDataInteraction) : BaseController() {

    companion object {
        internal val TAG = this::class.java.simpleName
        private const val NAME_SECURE = "BluetoothChatSecure"
        private const val NAME_INSECURE = "BluetoothChatInsecure"
        private val SerialPortServiceClass_UUID: UUID =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

        /**
         * These live in the companion, so one value is shared by every controller; ConnectThread
         * reads the matching one when it creates its socket, so it must be set before connect() is
         * called.
         */
        private var SECURE_UUID: UUID? = null
        private var INSECURE_UUID: UUID? = null

        /**
         * UUID.fromString throws IllegalArgumentException on a malformed string, and the stored
         * value then stays as it was.
         */
        fun setSecureUuid(secureUuid: String) {
            SECURE_UUID = UUID.fromString(secureUuid)
        }

        fun setInsecureUuid(insecureUuid: String) {
            INSECURE_UUID = UUID.fromString(insecureUuid)
        }
    }

    private val mAdapter: BluetoothAdapter
    private var mConnectThread: ConnectThread? = null
    private var mConnectedThread: ConnectedThread? = null

    /**
     * messageRead is called on the ConnectedThread; messageWrite is called on whichever thread
     * called write().
     */
    interface SppDataInteraction {
        fun messageRead(buffer: ByteArray)
        fun messageWrite(buffer: ByteArray, result: Boolean)
    }

    init {
        mAdapter = BluetoothAdapter.getDefaultAdapter()
        connState = BluetoothStatus.Idle
    }

    /**
     * Only resets the state value; any running worker threads keep running.
     */
    fun resetConnState() { connState = BluetoothStatus.Idle }

    fun addConnectCallback(connectCallback: ConnectCallback) {
        WuQiLog.logE(TAG, "add connectCallback=$connectCallback")
        this.connectCallback = connectCallback
    }

    fun removeConnectCallback() { connectCallback = null }

    /**
     * Records the device so reConnect() can reuse it, drops any pending attempt and any live link,
     * then starts a fresh attempt.
     */
    @Synchronized
    fun connect(device: BluetoothDevice, secure: Boolean) {
        WuQiLog.logD(TAG, "connect to: $device")
        currentDevice = device

        // 取消任何线程尝试，以建立当前连接
        if (connState == BluetoothStatus.Connecting) {
            if (mConnectThread != null) {
                mConnectThread?.cancel()
                mConnectThread = null
            }
        }

        mConnectedThread?.let {
            it.cancel()
            mConnectedThread = null
        }

        // The ConnectThread constructor creates the socket and sets Connecting on the caller's
        // thread while this lock is held; only the blocking socket connect runs on the new thread.
        mConnectThread = ConnectThread(device, secure)
        mConnectThread?.start()
    }

    /**
     * Called from ConnectThread.run once the socket has connected.
     */
    @Synchronized
    fun connected(socket: BluetoothSocket?, device: BluetoothDevice, socketType: String) {
        WuQiLog.logD(TAG, "开始连接 connected, Socket Type:$socketType")

        // 取消已完成连接的线程
        mConnectThread?.let {
            it.cancel()
            mConnectThread = null
        }

        // 取消当前正在运行的任何线程
        mConnectedThread?.let {
            it.cancel()
            mConnectedThread = null
        }

        // 启动线程管理连接并执行传输
        mConnectedThread = ConnectedThread(socket, socketType)
        mConnectedThread?.start()
    }

    @Synchronized
    fun stop() {
        WuQiLog.logD(TAG, "stop")

        // Cancelling closes the socket, which makes the worker's blocked connect or read throw; by
        // the time that worker gets this lock the field no longer points to it, so it reports
        // neither failure nor loss.
        mConnectThread?.let {
            it.cancel()
            mConnectThread = null
        }

        mConnectedThread?.let {
            it.cancel()
            mConnectedThread = null
        }

        sendChangeStateMessage(BluetoothStatus.Idle)
    }

    /**
     * A plain assignment made under the controller lock so that state changes from worker threads
     * are serialized with connect and stop.
     */
    @Synchronized
    private fun sendChangeStateMessage(state: BluetoothStatus) { connState = state }

    fun write(out: ByteArray) {
        // 创建临时对象
        val connectedThread: ConnectedThread? // 同步一个副本的ConnectedThread
        synchronized(this) {
            // When the link is not Connected the bytes are dropped silently, and messageWrite is
            // not called.
            if (connState != BluetoothStatus.Connected) return
            // Only the check and the copy of the reference are locked; the write itself runs
            // outside the lock so a slow write does not block connect() or stop().
            connectedThread = mConnectedThread
        }
        // 在同步块外执行写入
        connectedThread!!.write(out)
    }

    /**
     * 连接失败的指示。
     */
    private fun connectionFailed() {
        // Only reached from ConnectThread.run while it holds the controller lock, so these two
        // assignments and the cleanup are not interleaved with connect() or stop(); the state ends
        // as Idle.
        WuQiLog.logE(TAG, "connectionFailed")
        sendChangeStateMessage(BluetoothStatus.ConnectFail("Unable to connect device"))
        sendChangeStateMessage(BluetoothStatus.Idle)
        // Clears both thread fields; nothing starts a new connection afterwards.
        this@SppController.start()
    }

    /**
     * Opens nothing: it only cancels and clears both worker threads, and it leaves connState
     * unchanged.
     */
    @Synchronized
    fun start() {
        WuQiLog.logD(TAG, "start")

        // 取消已完成连接的线程
        if (mConnectThread != null) {
            mConnectThread?.cancel()
            mConnectThread = null
        }

        // 取消当前运行连接的任何线程
        if (mConnectedThread != null) {
            mConnectedThread!!.cancel()
            mConnectedThread = null
        }
    }

    /**
     * 连接丢失指示。
     */
    private fun connectionLost() {
        // Runs under the lock taken in ConnectedThread.run, mirroring connectionFailed but
        // recording DisConnected before Idle.
        WuQiLog.logI(TAG, "connectionLost")
        sendChangeStateMessage(BluetoothStatus.DisConnected("Device connection was lost"))
        sendChangeStateMessage(BluetoothStatus.Idle)
        this@SppController.start()
    }

    /**
     * Always uses the secure socket type, and currentDevice must already have been set by an
     * earlier connect().
     */
    fun reConnect() {
        connect(currentDevice!!, true)
    }

    /**
     * This thread runs while attempting to make an outgoing connection with a device. It runs
     * straight through; the connection either succeeds or fails.
     */
    private inner class ConnectThread(private val mmDevice: BluetoothDevice, secure: Boolean) :
        Thread() {

        private val mmSocket: BluetoothSocket?
        private val mSocketType: String = if (secure) "Secure" else "Insecure"

        init {
            var socket: BluetoothSocket? = null

            // Get a BluetoothSocket for a connection with the
            // given BluetoothDevice
            try {
                socket = if (secure) {
                    mmDevice.createRfcommSocketToServiceRecord(SECURE_UUID)
                } else {
                    mmDevice.createInsecureRfcommSocketToServiceRecord(INSECURE_UUID)
                }
            } catch (e: IOException) {
                WuQiLog.logE(TAG, "Socket Type: $mSocketType" + "create() failed", e)
            }
            mmSocket = socket
            // Runs inside the synchronized connect(), so the state becomes Connecting before the
            // thread is started.
            connState = BluetoothStatus.Connecting
        }

        override fun run() {
            Log.i(TAG, "BEGIN mConnectThread SocketType:$mSocketType")
            // The thread name is only set once run() begins, so it is still the default name while
            // the socket is being created.
            name = "ConnectThread$mSocketType"

            // Always cancel discovery because it will slow down a connection
            mAdapter.cancelDiscovery()

            // Make a connection to the BluetoothSocket
            try {
                // This is a blocking call and will only return on a
                // successful connection or an exception
                mmSocket!!.connect()
            } catch (e: IOException) {
                // Close the socket
                try {
                    mmSocket!!.close()
                } catch (e2: IOException) {
                    WuQiLog.logE(
                        TAG,
                        "unable to close() $mSocketType socket during connection failure",
                        e2
                    )
                }

                synchronized(this@SppController) {
                    // The identity check separates a real failure from a cancel: if connect(),
                    // stop() or start() replaced or cleared this thread, closing its socket here
                    // reports nothing.
                    if (mConnectThread === this) this@SppController.connectionFailed()
                }
                return
            }

            // Reset the ConnectThread because we're done
            synchronized(this@SppController) {
                // Cleared before connected() is called, because connected() cancels any remaining
                // ConnectThread, and that would close the socket that was just connected.
                mConnectThread = null
            }

            // Start the connected thread
            connected(mmSocket, mmDevice, mSocketType)
        }

        fun cancel() {
            try {
                mmSocket?.close()
            } catch (e: IOException) {
                WuQiLog.logE(TAG, "close() of connect $mSocketType socket failed", e)
            }
        }
    }

    /**
     * This thread runs during a connection with a remote device. It handles all incoming and
     * outgoing transmissions.
     */
    internal inner class ConnectedThread(socket: BluetoothSocket?, socketType: String) : Thread() {
        private val mmSocket: BluetoothSocket? = socket
        private val mmInStream: InputStream?
        private val mmOutStream: OutputStream?

        init {
            WuQiLog.logD(TAG, "create ConnectedThread: $socketType")
            var tmpIn: InputStream? = null
            var tmpOut: OutputStream? = null

            // Get the BluetoothSocket input and output streams
            try {
                tmpIn = mmSocket!!.inputStream
                tmpOut = mmSocket.outputStream
            } catch (e: IOException) {
                WuQiLog.logE(TAG, "temp sockets not created", e)
            }

            mmInStream = tmpIn
            mmOutStream = tmpOut
            // Runs under the lock held by connected(), so the switch to Connected happens before
            // the thread starts reading.
            sendChangeStateMessage(BluetoothStatus.Connected)
        }

        override fun run() {
            Log.i(TAG, "开始已连接线程 BEGIN mConnectedThread")

            // The buffer is reused for every read; each chunk is copied out at its real length, so
            // a read that returns 17 yields a 17-byte array for messageRead.
            val buffer = ByteArray(1024)
            var bytes: Int

            // Keep listening to the InputStream while connected
            while (true) {
                WuQiLog.logE(TAG, "ConnectedThread 运作中... ${currentThread().id}")

                try {
                    // Read from the InputStream
                    bytes = mmInStream!!.read(buffer)
                    val dataRead = ByteArray(bytes)

                    System.arraycopy(buffer, 0, dataRead, 0, bytes)
                    runBlocking {
                        WuQiLog.logE(
                            TAG,
                            "${dataRead.size} Spp底层接收数据：${
                                ProtocolUtils.byteFormatString(dataRead)
                            }"
                        )
                    }
                    // 为了打印方便，每次接受实际数据长度，而不是一股脑默认缓冲区大小
                    sppDataInteraction.messageRead(dataRead)
                } catch (e: IOException) {
                    Log.i(TAG, "ConnectedThread disconnected", e)
                    synchronized(this@SppController) {
                        // Same identity check as in ConnectThread: a read that fails because
                        // cancel() closed the socket during connect() or stop() does not trigger
                        // connectionLost.
                        if (mConnectedThread === this) this@SppController.connectionLost()
                    }
                    return
                }
            }
        }

        /**
         * Write to the connected OutStream.
         *
         * @param buffer The bytes to write
         */
        fun write(buffer: ByteArray) {
            // Runs on the caller's thread, not on this worker; success is reported only after both
            // write and flush return without an exception.
            try {
                mmOutStream!!.write(buffer)
                mmOutStream.flush()
                sppDataInteraction.messageWrite(buffer, true)
            } catch (e: IOException) {
                sppDataInteraction.messageWrite(buffer, false)
                WuQiLog.logE(TAG, "Exception during write", e)
            }
        }

        fun cancel() {
            try {
                // Closing the socket is what unblocks the pending read in run(), which then exits
                // through its IOException handler.
                mmSocket!!.close()
            } catch (e: IOException) {
                WuQiLog.logE(TAG, "close() of connect socket failed", e)
            }
        }
    }
}
