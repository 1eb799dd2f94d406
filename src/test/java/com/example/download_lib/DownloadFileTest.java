/*
 * Exercises DownloadFile.onDownloadFile against a local StubServers instance that serves a package
 * zip. It checks that a half-written file resumes with an HTTP Range request and that a 404
 * reaches the callback as a failure. Each test gets a fresh server, started before it and stopped
 * after it, and a temporary folder for its target directory. The callbacks run asynchronously, so
 * each test blocks on a CountDownLatch for up to 10 seconds before asserting.
 */
package com.example.download_lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stub.StubServers;

public class DownloadFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServers server;
    /**
     * Bytes of the package the server hosts; the resume test writes the first half to disk and
     * compares the finished file with all of it.
     */
    private byte[] zip;

    @Before
    public void startServer() throws Exception {
        server = new StubServers(new File("stubs/server/game"), "1.0.1");
        zip = server.packageZip;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // An interrupted hot update resumes: only the missing bytes are asked for and appended.
    @Test
    public void resumesPartialFileWithRangeRequest() throws Exception {
        File dir = tmp.newFolder("game");
        try (FileOutputStream out = new FileOutputStream(new File(dir, "1.0.1.zip"))) {
            // Writes only the first half, so a 1000-byte zip would leave 500 bytes on disk and the
            // expected Range header would be bytes=500-.
            out.write(zip, 0, zip.length / 2);
        }
        String url = server.base + "/package/1.0.1.zip?t=1";
        CountDownLatch done = new CountDownLatch(1);
        // Index 0 keeps the first non-zero progress value and index 1 the latest one; an array
        // lets the anonymous callback update them.
        float[] progress = new float[2];

        DownloadFile.onDownloadFile(url, zip.length, dir.getAbsolutePath(), Utility.getFileNameByDownloadUrl(url), new DownCallBack() {
            @Override
            public void updateProgress(float p) {
                if (progress[0] == 0) {
                    progress[0] = p;
                }
                progress[1] = p;
            }

            @Override
            public void completeDownload() {
                done.countDown();
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("bytes=" + zip.length / 2 + "-", server.ranges.get(0));
        // A first report above 0.4 shows that progress counts the bytes already on disk, not only
        // those fetched now.
        assertTrue(progress[0] > 0.4f);
        assertEquals(1f, progress[1], 0f);
        assertArrayEquals(zip, Files.readAllBytes(new File(dir, "1.0.1.zip").toPath()));
    }

    // A missing package is a failure, not a completed download.
    @Test
    public void httpErrorIsReportedAsFailure() throws Exception {
        String url = server.base + "/missing/pkg.zip";
        CountDownLatch done = new CountDownLatch(1);
        Exception[] failure = new Exception[1];

        DownloadFile.onDownloadFile(url, zip.length, tmp.getRoot().getAbsolutePath(), "pkg.zip", new DownCallBack() {
            @Override
            public void handleFailure(Exception error) {
                failure[0] = error;
                done.countDown();
            }

            @Override
            public void completeDownload() {
                done.countDown();
            }
        });

        // Either callback releases the latch, so only the next assertion tells a failure from a
        // completion.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(String.valueOf(failure[0]), failure[0] != null && failure[0].getMessage().contains("404"));
    }
}
