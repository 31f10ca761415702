package com.calnelor.hotman.network.http.response;

/**
 * HttpBeanRequest 的结果: State 中的 Code/Msg，以及由 Contents 解析出的对象
 */
public class HttpBeanResponse<T>
{
    public String Code;

    public String Msg;

    private T mDto;

    public T getDto()
    {
        return mDto;
    }

    public void setDto(T dto)
    {
        this.mDto = dto;
    }
}
