/*
 * Stand-in for the version checker's file provider: a FileProvider giving the content Uri of the
 * downloaded APK (declared in the manifest with authority <package>.versionProvider).
 */
package com.allenliu.versionchecklib.core;

import androidx.core.content.FileProvider;

public class VersionFileProvider extends FileProvider {
}
