/*
 * Single-method callback that receives a name string through findEmulator.
 */
package com.utils;

public interface EmulatorCheckCallback {
     public void findEmulator(String name);
}
