package com.zalsania.database;

/**
 * 数据库更新成功接口
 *
 */
public interface DataListener {
	/**
	 * 数据库响应成功回调函数
	 */
	void onDataResponse();
	
	/**
	 * 处理回调数据
	 * 
	 * @param message 回调消息
	 */
	void doInbackground(String message);
}
