package com.zalsania.meilidapei.framework.network.parser;

import com.zalsania.meilidapei.framework.network.bean.BaseResponse;

/**
 * json解析基类
 * 
 *
 */
public abstract class BaseParser<T extends BaseResponse> {

	/**
	 * 子类通过实现该接口来完成json的解析
	 * 
	 * @param content
	 *            json 字符串
	 * @return 解析得到的bean
	 */
	public abstract T parse(String content);

}
