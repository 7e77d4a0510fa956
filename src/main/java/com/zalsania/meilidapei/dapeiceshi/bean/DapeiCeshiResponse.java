/*
 * Response bean that carries the parsed result in dapeiCeshiInfo, next to the error code inherited
 * from BaseResponse.
 */
package com.zalsania.meilidapei.dapeiceshi.bean;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

public class DapeiCeshiResponse extends BaseResponse {
	private static final long serialVersionUID = 8201382027062567652L;

	public DapeiCeshiInfo dapeiCeshiInfo;
}
