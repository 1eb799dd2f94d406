/*
 * Stand-in for Tencent speech recognition's server error, a parameter of onFailure; recognition
 * runs in process here, so AAIClient never has one to give (it passes null).
 */
package com.tencent.aai.exception;

public class ServerException extends Exception {
}
