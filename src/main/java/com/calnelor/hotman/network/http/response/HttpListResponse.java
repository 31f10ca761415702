/*
 * Holds the list parsed for a list request; getList returns null until setList has been called.
 */
package com.calnelor.hotman.network.http.response;

import java.util.List;

/**
 * HttpListRequest 的结果: 由 Contents 数组解析出的列表
 */
public class HttpListResponse<T>
{
    private List<T> mList;

    public List<T> getList()
    {
        return mList;
    }

    public void setList(List<T> list)
    {
        this.mList = list;
    }
}
