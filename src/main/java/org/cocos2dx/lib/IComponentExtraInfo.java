/*
 * Contract for components that expose an optional extra-info string.
 */
package org.cocos2dx.lib;

public interface IComponentExtraInfo {
    String getExtraInfo();
}
