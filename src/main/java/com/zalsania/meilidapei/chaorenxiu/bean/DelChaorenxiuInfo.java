package com.zalsania.meilidapei.chaorenxiu.bean;

/**
 * 潮人秀刪除返回數據
 * 
 */
public class DelChaorenxiuInfo{
    
}
