/*
 * Result of a show deletion; DelChaorenxiuParser sets only the inherited msg, so delChaorenxiuInfo
 * is left null by it.
 */
package com.zalsania.meilidapei.chaorenxiu.bean;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

/**
 * 潮人秀刪除
 * 
 */
public class DelChaorenxiuResponse extends BaseResponse {

    private static final long serialVersionUID = -4303361936706252115L;
    /**
     * 潮人秀刪除內容
     */
    public DelChaorenxiuInfo delChaorenxiuInfo;

}
