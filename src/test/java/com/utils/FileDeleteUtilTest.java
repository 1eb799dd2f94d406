/*
 * Verifies that FileDeleteUtil.DeleteFolder, given a path ending in a separator, removes a whole
 * tree of nested files and empty folders and leaves its parent in place.
 */
package com.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDeleteUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Switching the hot-update address deletes the whole project root ("<filesDir>/game/").
    @Test
    public void deleteFolderRemovesNestedFolders() throws Exception {
        File root = tmp.newFolder("game");
        new File(root, "src/app/views").mkdirs();
        new File(root, "src/app/views/main.lua").createNewFile();
        new File(root, "res/empty").mkdirs();
        new File(root, "version.txt").createNewFile();

        // The path is given with a trailing slash, and the call must report true.
        assertTrue(FileDeleteUtil.DeleteFolder(root.getAbsolutePath() + "/"));
        assertFalse(root.exists());
        assertTrue(tmp.getRoot().exists());
    }
}
