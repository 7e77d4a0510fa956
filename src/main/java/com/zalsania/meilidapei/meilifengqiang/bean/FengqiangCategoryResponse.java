/*
 * Holds one category's id, name and goods count as strings.
 */
package com.zalsania.meilidapei.meilifengqiang.bean;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

import java.util.List;

/**
 * Wraps a parsed category list with the inherited response status; the list stays null when the
 * reply lacked an items array.
 */
public class FengqiangCategoryResponse extends BaseResponse {
    private static final long serialVersionUID = -4201159216190328222L;
    public List<FengqiangCategoryInfo> fengqiangCategoryInfos;
}
