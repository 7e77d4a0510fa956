/*
 * Plain holder for the strings Ver, UpdatePath and AdShow, copied as is from the version reply.
 */
package com.zalsania.meilidapei.main.bean;

public class ServerVersionInfo {

    public String Ver;
    public String UpdatePath;
    public String AdShow;
}
