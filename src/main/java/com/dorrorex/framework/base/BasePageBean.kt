package com.dorrorex.framework.base

/**
 * 分页数据
 */
open class BasePageBean<T> {

    /**
     * 当前页号
     */
    var currentPageNum: Int = 0

    /**
     * 列表数据
     */
    var data: List<T> = arrayListOf()

    /**
     * 每页显示数据量
     */
    var pageSize: Int = 0

    /**
     * 总条数
     */
    var totalNum: Int = 0

    /**
     * 总页数
     */
    var totalPage: Int = 0
}
