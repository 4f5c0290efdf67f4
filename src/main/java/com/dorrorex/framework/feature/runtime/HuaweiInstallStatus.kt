package com.dorrorex.framework.feature.runtime

/** Outcome of one Huawei install-referrer read; description goes into the diagnostics line. */
enum class HuaweiInstallStatus(val description: String) {
    STARTED("开始查询"),
    VALID("读取成功"),
    CONSENT_BLOCKED("未获采集授权"),
    STALE("授权已变化，结果丢弃"),
    TIMEOUT("查询超时"),
    CANCELLED("查询已取消"),
    IN_FLIGHT("已有查询进行中"),
    FAILED("查询失败"),
    NO_CURSOR("应用市场未返回结果"),
    EMPTY_CURSOR("无安装来源记录"),
    UNSUPPORTED("应用市场版本不支持"),
    EMPTY_TRACK_ID("安装来源为空"),
    INVALID("安装来源无效"),
}
