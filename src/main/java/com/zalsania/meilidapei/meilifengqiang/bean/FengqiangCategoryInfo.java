package com.zalsania.meilidapei.meilifengqiang.bean;

/**
 * Fields keep the server's JSON key names. The parser copies each value as a string, including
 * ClassedGoodsCount.
 */
public class FengqiangCategoryInfo  {
    public String Class_id;
    public String Class_name;
    public String ClassedGoodsCount;
}
