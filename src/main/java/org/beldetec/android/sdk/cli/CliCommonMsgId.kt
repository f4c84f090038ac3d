package org.beldetec.android.sdk.cli

/**
 * No explicit values are given, so each ID's ordinal is its declaration position. Inserting,
 * removing or reordering an entry shifts the ordinal of every entry after it.
 */
enum class CliCommonMsgId(){

    CLI_MSGID_GET_CHIP_INFO, //!< 查询芯片信息, 属性:get; 单位:-

    CLI_MSGID_CHIP_INFO_RESP, //!< 芯片信息回复, 属性:get; 数据:参数1: 4字节chipSn, 参数2: 4字节quaySn

    CLI_MSGID_INIT_CMD, //!< 协议栈和CLI协议初始化, 属性:set; 单位:-(目前CLI使用的是HostUart, 协议初始化后, 以后发送和接收命令需要使用host_uart); 数据:1字节有效

    CLI_MSGID_INIT_RESP, //!< 初始化成功回复, 属性:-; 数据:1字节有效

    CLI_MSGID_READ_DATA, //!< Read data command, 属性:get; 单位:-

    CLI_MSGID_DATA_INFO, //!< Response of read data, 属性:-; 单位:-(CAL/ANC/OEM)

    CLI_MSGID_SET_DATA, //!< Set data command, 属性:set; 单位:-

    CLI_MSGID_DATA_ACK, //!< Ack for set data command, 属性:-; 单位:-(CAL/ANC/OEM)

    CLI_MSGID_SET_BAUD_RATE, //!< Set CLI baud rate, 属性:set; 单位:-

    CLI_MSGID_SET_BAUD_RATE_ACK, //!< Set CLI baud rate ack, 属性:-; 单位:-

    CLI_MSGID_FORCE_CRASH, //!< Set force crash, 属性:set; 单位:-

    CLI_MSGID_UART_TEST, //!< uart CLI test cmd, 属性:set; 单位:-

    CLI_MSGID_UART_TEST_RESP, //!< uart CLI test response, 属性:-; 单位:-

    CLI_MSGID_GET_OEM_MISC_INFO, //!< get OEM misc info command, 属性:get; 单位:-

    CLI_MSGID_OEM_MISC_INFO, //!< Response for OEM misc info, 属性:get; 单位:-

    CLI_MSGID_DATA_UL_IND, //!< Indicate that iZone is uploading data to host, 属性:-; 单位:-

    CLI_MSGID_QUERY_FLASH_DATA_INFO, //!< Get flash data info, 属性:get; 单位:-

    CLI_MSGID_SET_KV, //!< Set key-value info, 属性:set; 单位:-

    CLI_MSGID_GET_KV, //!< Get key-value info, 属性:get; 单位:-

    CLI_MSGID_HOST_LOG, //!< Sent by iZone, contains info to print on host, 属性:-; 单位:-

    CLI_MSGID_HOST_DATA_UL, //!< Indicate that upload data size option supported by host changed, 属性:-; 单位:-

    CLI_MSGID_HOST_DATA_DL,

    CLI_MSGID_UART_SET_PIN, //!< Set baseboard specific pin, such as mute led, 属性:set; 单位:-

    CLI_MSGID_SOFT_RST, //!< Set iZone do a global software reset, 属性:set; 单位:-

    CLI_MSGID_SET_CLOCK_MODE, //!< Set iZone clock mode, 属性:set_get; 单位:-

    CLI_MSGID_SET_LOG_LEVEL, //!< Set log level, 属性:set; 单位:-

    CLI_MSGID_OEM_PPM_SET, //!< OEM set ppm, 属性:set; 单位:-

    CLI_MSGID_GET_FW_VER, //!< get FW version, 属性:get; 单位:-

    CLI_MSGID_GET_ATE_VER, //!< get ATE version, 属性:get; 单位:-

    CLI_MSGID_GET_CAL_DATA, //!< get CAL data, 属性:get; 单位:-

    CLI_MSGID_GET_OEM_DATA, //!< get OEM data, 属性:get; 单位:-

    CLI_MSGID_GET_ANC_DATA, //!< get ANC data, 属性:get; 单位:-

    CLI_MSGID_GET_ROM_VER, //!< get ROM version, 属性:get; 单位:-

    CLI_MSGID_CALC_CRC, //!< calc flash crc, 属性:get; 单位:-

    CLI_MSGID_OEM_MAC_SET, //!< OEM set bdaddr, 属性:set; 单位:-

    CLI_MSGID_CAP_CODE_SET, //!< cap code set, 属性:set; 单位:-

    CLI_MSGID_COREDUMP_MODE_SET, //!< 修改coredump工作模式, 属性:set_get; 单位:CLI_COREDUMP_DISABLE：关闭coredump, CLI_COREDUMP_RAW：只保存coredump, CLI_COREDUMP_BASE64：base64保存coredump

    CLI_MSGID_ROM_CRC_CHECK, //!< 检查ROM存储内容是否正确，属性:get; 单位:-
    /**
     * This has ordinal 38, equal to the number of IDs before it, but only while it stays the last
     * entry.
     */
    CLI_MSGID_COMMON_MAX_NUM
};
