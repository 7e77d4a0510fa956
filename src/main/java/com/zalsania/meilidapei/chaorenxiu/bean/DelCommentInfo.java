package com.zalsania.meilidapei.chaorenxiu.bean;

/**
 * 評論刪除信息
 * 
 */
public class DelCommentInfo {
     
}
