/*
 * Keeps a registry of log files under the public Downloads/WuQiTool tree, keyed either by a
 * log-type key or by a file name, and appends text or bytes to them. A caller first sets the
 * Application through initWuQiLog, then creates a file with createFileByType, createFileByName or
 * createRSSIFileName. These resolve a location through attachDownloadFile, or its own copy in
 * createRSSIFileName, and store the File in keyToFileMap. Later writes look the file up by the
 * same key; writeLogByFlowWithKey routes them through a bounded in-memory queue that a coroutine
 * on the IO dispatcher drains. Reading, deleting and the dump re-formatting all work on the file
 * currently mapped to a key.
 */
package org.beldetec.android.core.utils

import android.app.Application
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.beldetec.android.core.R

object WuQiFileUtils  {
    // 文件写入队列，用于存储待写入的数据
     val collectData = ConcurrentLinkedQueue<Pair<String, Any>>()

    // 最大队列大小
    private const val MAX_QUEUE_SIZE  = 1000

    // 应用实例，用于获取文件存储路径等信息
    var application: Application? = null
    /**
     * Pattern shared by file names, CSV rows and the header's create time; it uses underscores and
     * a hyphen instead of colons or slashes, so the result can sit inside a file name.
     */
    private const val timeFormat = "yyyy_MM_dd-HH_mm_ss"

    // 文件映射表，用于存储文件对象及其对应的键值
    private val keyToFileMap = ConcurrentHashMap<String, File>()

    // 扩展属性，用于获取带前缀时间的字符串
    val String.prefixTime: String get() = TimeUtils.millis2String(
        System.currentTimeMillis(),
        SimpleDateFormat(timeFormat)
    ) + "_$this"

    // 扩展属性，用于获取带时间的字符串内容
    val String.contentTime: String get() = "【${TimeUtils.millis2String(System.currentTimeMillis())}】$this\n"

    // cli 调试软件左右耳自定义日志
    const val CLI_CUSTOM_LOG_KEY = "CLI Log Custom"

    // cli 调试软件左右耳所有日志
    const val CLI_WHOLE_LOG_KEY = "CLI Whole Log"
    /**
     * Not special-cased in createFileByType, so this key gets a "Read Data" folder, a ".txt" name
     * and a header.
     */
    const val READ_DATA_LOG_KEY = "Read Data"

    // rssi key
    const val RSSI_LOG_KEY = "Rssi"

    // 记录右耳键值对（包括写自定义日志的模式键值对）
    const val RECORD_LOG_KEY_RIGHT = "RECORD_LOG_KEY_RIGHT"

    // 记录左耳键值对
    const val RECORD_LOG_KEY_LEFT = "RECORD_LOG_KEY_LEFT"

    // 记录记录解码日志
    const val RECORD_LOG_DECODE = "RECORD_LOG_DECODE"

    // 记录右Dump日志
    const val DUMP_LOG_KEY_RIGHT = "DUMP_LOG_KEY_RIGHT"

    // 记录左Dump日志
    const val DUMP_LOG_KEY_LEFT = "DUMP_LOG_KEY_LEFT"

    // dump进度
    const val DUMP_PROGRESS_KEY = "DUMP_PROGRESS"

    // 升级日志
    const val UPGRADE_LOG_KEY = "Upgrade Log"


    fun writeLogByFlowWithName(content: String, fileName: String) {
    }

    // 通过Flow写入日志
    fun writeLogByFlowWithKey(content: String, key: String) {
        try {
            // 如果队列过大，移除最老的数据
            while (collectData.size >= MAX_QUEUE_SIZE) {
                collectData.poll()
            }
            // The key must already be mapped by one of the create methods; otherwise
            // writeFileFromString finds no file and the entry is lost after it is dequeued.
            collectData.offer(Pair(key, content))
        } catch (e: IllegalStateException) {
            Log.e("WuQiFileUtils", "Queue is too big, dropping log: ${e.message}")
            return
        }

        // Every call launches its own drain, so several drains may poll the queue at once; poll
        // hands each entry to exactly one of them, but the order of writes across drains is not
        // fixed.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                handleFlowWriteToFile().collect {
                    try {
                        // Values that are neither String nor ByteArray are dequeued and ignored; a
                        // failed single write is logged and the drain continues with the next
                        // entry.
                        if (it.second is String) {
                            writeFileFromString((it.second as String), it.first)
                        } else if (it.second is ByteArray) {
                            writeFileFromBytes((it.second as ByteArray), it.first)
                        }
                    } catch (e: Exception) {
                        WuQiLog.writeLogE("WuQiFileUtils", "Error writing log: ${e.message}")
                    }
                }
            } catch (e: Exception) {
                WuQiLog.writeLogE("WuQiFileUtils", "Error in flow collection: ${e.message}")
            }
        }
    }

    // 处理Flow写入文件
    private fun handleFlowWriteToFile(): Flow<Pair<String, Any>> = flow {
        // Cold flow that polls until the queue is empty and then completes, so a drain ends rather
        // than waiting for entries queued after it finished.
        while (true) {
            val content = collectData.poll() ?: break
            emit(content)
        }
    }

    // 初始化WuQiLog
    fun initWuQiLog(application: Application) {
        // Must run before any create call; attachDownloadFile, createRSSIFileName and
        // handleStereoAnalyseFile return early while this is null.
        WuQiFileUtils.application = application
    }

    // 根据名称创建文件
    fun createFileByName(filename: String, folder: String?, header: Boolean = true): File? {
        // A name that is already mapped returns the cached File without touching storage, so the
        // header is written only once, when the file is first created.
        if (keyToFileMap[filename] != null && keyToFileMap[filename] != null) {
            return keyToFileMap[filename]
        }
        val file = attachDownloadFile(filename, folder)
        if (file != null) {
            keyToFileMap[filename] = file
            if (header) {
                FileIOUtils.writeFileFromString(file, writeInformationHeaderToFile(), true)
            }
        }
        return file
    }

    // 根据类型创建文件
    fun createFileByType(key: String): File? {
        // Record and dump keys share folders by log kind; any other key, such as UPGRADE_LOG_KEY,
        // becomes its own folder name.
        val folder =
            when (key) {
                RECORD_LOG_DECODE -> "Decode Log"
                RECORD_LOG_KEY_RIGHT -> "Record Log"
                RECORD_LOG_KEY_LEFT -> "Record Log"
                DUMP_LOG_KEY_RIGHT -> "Dump Log"
                DUMP_LOG_KEY_LEFT -> "Dump Log"
                else -> key
            }
        // Example: RECORD_LOG_KEY_LEFT yields "<timestamp>_left.ptxt" in "Record Log",
        // DUMP_LOG_KEY_RIGHT yields "<timestamp>_right.bin" in "Dump Log", and every unlisted key
        // gets ".txt". The name is built before the cache check and is discarded when the key is
        // already mapped.
        val filename = TimeUtils.millis2String(
            System.currentTimeMillis(),
            SimpleDateFormat(timeFormat)
        ) + when (key) {
            RECORD_LOG_KEY_RIGHT -> "_right.ptxt"
            RECORD_LOG_KEY_LEFT -> "_left.ptxt"
            DUMP_LOG_KEY_RIGHT -> "_right.bin"
            DUMP_LOG_KEY_LEFT -> "_left.bin"
            RECORD_LOG_DECODE -> ".bin"
            CLI_CUSTOM_LOG_KEY -> ".txt"
            CLI_WHOLE_LOG_KEY -> ".txt"
            else -> {
                ".txt"
            }
        }
        // 记录和Dump日志不写文件头
        val needHead = when (key) {
            RECORD_LOG_KEY_RIGHT, RECORD_LOG_KEY_LEFT, DUMP_LOG_KEY_RIGHT, DUMP_LOG_KEY_LEFT, RECORD_LOG_DECODE -> false
            else -> true
        }
        // A key keeps the file it was first given; clear deletes that file but leaves the mapping,
        // so later writes for the key go to the same path.
        if (keyToFileMap[key] != null && keyToFileMap[key] != null) {
            return keyToFileMap[key]
        }
        val file = attachDownloadFile(filename, folder)
        if (file != null) {
            keyToFileMap[key] = file
            if (needHead) {
                FileIOUtils.writeFileFromString(file, writeInformationHeaderToFile(), true)
            }
        }
        // Null when attachDownloadFile failed, since nothing was stored under the key then.
        return keyToFileMap[key]
    }

    // 写入文件头信息
    fun writeInformationHeaderToFile(title: String = "Log"): String {
        // Adds a "Create Time" entry through addFirst and returns FileHead's string form as the
        // header text.
        val fileHead = FileHead(title)
        val createTime: String = SimpleDateFormat(timeFormat).format(Date())
        fileHead.addFirst("Create Time", createTime)
        return fileHead.toString()
    }

    // 附加下载文件
    fun attachDownloadFile(fileName: String, folder: String? = null): File? {
        if (application == null) {
            WuQiLog.writeLogE("attachDownloadFile", "application is null")
            return null
        }
        // From Android Q the file is registered as a MediaStore Downloads row with relative path
        // Download/WuQiTool/<folder>/ and turned back into a File through the returned Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Downloads.DISPLAY_NAME, fileName)
            if (folder != null) {
                contentValues.put(
                    MediaStore.Downloads.RELATIVE_PATH,
                    Environment.DIRECTORY_DOWNLOADS + "/WuQiTool/" + folder + "/"
                )
            } else {
                contentValues.put(
                    MediaStore.Downloads.RELATIVE_PATH,
                    Environment.DIRECTORY_DOWNLOADS + "/WuQiTool/"
                )
            }
            val insert: Uri? = application!!.contentResolver.insert(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                contentValues
            )
            val file = UriUtils.uri2File(insert)
            // Only a File for which createOrExistsFile reports success is returned; otherwise
            // control falls through to null.
            if (FileUtils.createOrExistsFile(file)) {
                return file
            }
        } else {
            // Before Q the storage root is found by climbing from the app-specific external
            // directory until the path no longer contains "/Android", e.g.
            // /storage/emulated/0/Android/data/<package>/files climbs to /storage/emulated/0.
            var getDownloadDirPath: File = application!!.getExternalFilesDir(null) ?: return null
            do {
                getDownloadDirPath = Objects.requireNonNull(getDownloadDirPath).parentFile
            } while (Objects.requireNonNull(getDownloadDirPath).absolutePath.contains("/Android"))
            // Example: folder "Dump Log" and name "x.bin" give <root>/Download/WuQiTool/Dump
            // Log/x.bin.
            val path: String = if (folder != null) {
                Objects.requireNonNull(getDownloadDirPath).absolutePath + "/" + Environment.DIRECTORY_DOWNLOADS + "/WuQiTool/" + folder + "/" + fileName
            } else {
                Objects.requireNonNull(getDownloadDirPath).absolutePath + "/" + Environment.DIRECTORY_DOWNLOADS + "/WuQiTool/" + fileName
            }
            if (FileUtils.createOrExistsFile(path)) {
                return FileUtils.getFileByPath(path)
            }
        }
        return null
    }

    // 创建RSSI文件名
    fun createRSSIFileName() {
        if (application == null) {
            WuQiLog.writeLogE("createRSSIFileName", "application is null")
            return
        }
        // Each call builds a new timestamped "_rssi_analyse.csv" name and replaces the
        // RSSI_LOG_KEY mapping, so later rows go to the new file; unlike createFileByType, an
        // existing mapping is not reused.
        val filename =
            TimeUtils.millis2String(System.currentTimeMillis(), SimpleDateFormat(timeFormat)) + "_rssi_analyse.csv"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Downloads.DISPLAY_NAME, filename)
            contentValues.put(
                MediaStore.Downloads.RELATIVE_PATH,
                Environment.DIRECTORY_DOWNLOADS + "/WuQiTool/Rssi/"
            )
            val insert: Uri? = application!!.contentResolver.insert(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                contentValues
            )
            val file = UriUtils.uri2File(insert)
            // On Q the File is mapped without a createOrExistsFile call, so it is stored whether
            // or not it exists on disk yet.
            if (file != null) {
                keyToFileMap[RSSI_LOG_KEY] = file
            }
        } else {
            var getDownloadDirPath: File = application!!.getExternalFilesDir(null) ?: return
            do {
                getDownloadDirPath = Objects.requireNonNull(getDownloadDirPath).parentFile
            } while (Objects.requireNonNull(getDownloadDirPath).absolutePath.contains("/Android"))
            val path =
                Objects.requireNonNull(getDownloadDirPath).absolutePath + "/" + Environment.DIRECTORY_DOWNLOADS + "/WuQiTool/Rssi/" + filename
            if (FileUtils.createOrExistsFile(path)) {
                FileUtils.getFileByPath(path)?.let {
                    keyToFileMap[RSSI_LOG_KEY] = it
                }
            }
        }
    }

    // 获取RSSI文件
    fun attachRssiFile(): File? {
        return keyToFileMap[RSSI_LOG_KEY]
    }

    // 写入一行立体声RSSI分析数据，新文件先写表头
    fun handleStereoAnalyseFile(
        rssiIsLeftStr: String,
        rssiMasterRlinkRssiAvgItemStr: String,
        rssiMasterPlinkRssiAvgItemStr: String,
        rssiMasterCrcErrRateItemStr: String,
        rssiMasterSeqErrRateItemStr: String
    ) {
        if (application == null) {
            WuQiLog.writeLogE("handleStereoAnalyseFile", "application is null")
            return
        }
        // Rows are skipped until createRSSIFileName has mapped a file.
        val file = keyToFileMap[RSSI_LOG_KEY] ?: return
        try {
            var titleStr: String? = null
            // The title row is written only when the mapped file does not exist yet, that is, when
            // the FileOutputStream below creates it; an existing file receives only data rows.
            if (file != null && !file.exists()) {
                titleStr = application!!.getString(R.string.string_stereo_rssi_title)
            }
            val output = FileOutputStream(file, true)
            if (titleStr != null) {
                // The title string resource is written as GBK bytes, while the data rows below are
                // written as UTF-8.
                val byTitleStr = titleStr.toByteArray(Charset.forName("GBK"))
                output.write(byTitleStr)
            }

            // Row layout: timestamp, then the five arguments in parameter order, comma separated,
            // ending in a newline.
            val value = "${
                TimeUtils.millis2String(
                    System.currentTimeMillis(),
                    SimpleDateFormat(timeFormat)
                )
            },${rssiIsLeftStr},${rssiMasterRlinkRssiAvgItemStr},${rssiMasterPlinkRssiAvgItemStr},${rssiMasterCrcErrRateItemStr},${rssiMasterSeqErrRateItemStr}\n"

            val valueFull = value.toByteArray(Charset.forName("UTF-8"))
            output.write(valueFull)
            output.flush()
            output.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // 将字符串写入文件
    fun writeFileFromString(content: String, key: String): Boolean {
        // Returns false when the key is unmapped or createOrExistsFile reports failure.
        val file = keyToFileMap[key]
        if (file != null) {
            if (FileUtils.createOrExistsFile(file)) {
                return FileIOUtils.writeFileFromString(file, content, true)
            }
        }
        return false
    }

    // 将字节数组写入文件
    fun writeFileFromBytes(content: ByteArray, key: String) {
        val file = keyToFileMap[key]
        if (file != null) {
            if (FileUtils.createOrExistsFile(file)) {
                FileIOUtils.writeFileFromBytesByStream(file, content, true)
            }
        }
    }

    // 从文件中读取字符串
    fun readFromFile(key: String): String? {
        // Null when the key is unmapped or the mapped file does not exist.
        val file = keyToFileMap[key]
        file?.let { file ->
            if (FileUtils.isFileExists(file)) {
                return FileIOUtils.readFile2String(file)
            }
        }
        return null
    }

    // 删除文件
    fun clear(key: String) {
        // Only the file is deleted; the map entry stays, so later writes for the same key use the
        // same path.
        FileUtils.delete(keyToFileMap[key])
    }

    // 将文件内容按长度分行并转换为Dump日志格式
    fun handleFileToDumpLogStyle(key: String, address: String, lengthStr: String, length: Int) {
        // Rewrites the mapped file in place: reads it whole, cuts it into length-character pieces,
        // deletes it, then writes a header line and one spaced line per piece. Example: 10
        // characters with length 4 give pieces of 4, 4 and 2 characters, so three data lines
        // follow "address:<address> length:<lengthStr> \n".
        val text = readFromFile(key = key) ?: return
        val list = splitStringToList(text, length)
        // Empty content yields an empty list, and the file is then left as it was.
        if (!list.isNullOrEmpty()) {
            clear(key = key)
            writeFileFromString("address:$address length:$lengthStr \n", key)
            list.forEach {
                writeFileFromString(
                    ProtocolUtils.insertSpace(it, " ") + "\n",
                    key
                )
            }
        }
    }

    // 拆分字符串
    private fun splitStringToList(str: String, len: Int): MutableList<String>? {
        // Walks in steps of len, and the last piece takes whatever remains, so "abcdefg" with len
        // 3 gives "abc", "def" and "g".
        val mutableList = mutableListOf<String>()
        var index = 0
        while (index < str.length) {
            // The loop ends when index reaches the end, and the list built so far is returned.
            val s = try {
                if (index + len >= str.length) {
                    str.substring(index, str.length)
                } else {
                    str.substring(index, index + len)
                }
            } catch (e: Exception) {
                // A substring failure ends the split and returns the pieces gathered before it.
                return mutableList
            } ?: return null
            mutableList.add(s)
            index += len
        }
        return mutableList
    }
}
