/*
 * Private static accessors that return the project root folder and project name reported by
 * ProjectConfig.
 */
package org.cocos2dx.lua;

public class AppAdapterBridge {

    // 获取appfolder
    private static String getGameFolder() {
        return ProjectConfig.getProjectRoot();
    }

    // 获取gameName
    private static String getGameProjectName() {
        return ProjectConfig.getProjectName();
    }

}
