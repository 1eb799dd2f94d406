/*
 * Mutable pair of an int result code and a string value. The result is meant to hold one of the
 * three constants below, but the constructor does not check it.
 */
package com.utils;

public class EmulatorCheckResult {
     /**
      * 模拟器可能性不大，运行时探测结果无，未发现任何模拟器类信息。
      */
     public static final int RESULT_MAYBE_EMULATOR = 0;

     /**
      * 模拟器，运行时探测结果有，发现模拟器类信息。
      */
     public static final int RESULT_EMULATOR = 1;

     /**
      * 没开始检测或者未知情况。
      */
     public static final int RESULT_UNKNOWN = 2;

     public int result;
     public String value;
     public EmulatorCheckResult(int result ,String value){
          this.result = result;
          this.value = value;
     }
}
