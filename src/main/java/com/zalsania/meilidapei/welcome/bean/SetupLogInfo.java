/*
 * Declares an empty setup log payload type with no fields.
 */
package com.zalsania.meilidapei.welcome.bean;

public class SetupLogInfo {
}
