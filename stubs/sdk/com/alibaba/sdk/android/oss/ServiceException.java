/*
 * Stand-in for the OSS SDK's server-side error; the local store never answers with one.
 */
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
}
