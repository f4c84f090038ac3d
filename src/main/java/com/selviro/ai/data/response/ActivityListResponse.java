package com.selviro.ai.data.response;

/**
 * 账号服务器的返回（只作接口声明的类型，暂无读取的字段）
 */
public class ActivityListResponse {
}
