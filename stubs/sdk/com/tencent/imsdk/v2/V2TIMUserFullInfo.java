/*
 * Stand-in for Tencent IM's full self profile, the type of onSelfInfoUpdated (no profile is ever
 * edited here, so it is never sent).
 */
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
}
