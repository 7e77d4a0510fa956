package com.zalsania.meilidapei.chaorenxiu.bean;

/**
 * 發表評論信息
 * 
 */
public class PutCommentInfo {
    /**
     * 添加時間
     */
    public String AddTime;
    /**
     * 評論ID
     */
    public String CommentID;
    /**
     * 評論內容
     */
    public String Contents;
    /**
     * 評論用戶
     */
    public String Nickname;
    /**
     * 評論日期
     */
    public String ShowDate;
    /**
     * 標識
     */
    public String TrendShowID;
    /**
     * 類型
     */
    public String Type;
    /**
     * 用戶ID
     */
    public String UserID;
    
}
