/*
 * Stand-in for the Aliyun log service client: the tree only holds a field of this type and makes
 * no calls on it.
 */
package com.aliyun.sls.android.sdk;

public class LOGClient {
}
