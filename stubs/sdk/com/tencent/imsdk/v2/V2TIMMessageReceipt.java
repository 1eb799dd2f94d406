/*
 * Stand-in for Tencent IM's read receipt, the type of onRecvC2CReadReceipt (the in-process service
 * sends no receipts).
 */
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
}
