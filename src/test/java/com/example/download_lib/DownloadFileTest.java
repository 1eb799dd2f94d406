package com.example.download_lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] zip = new byte[100000];
    private HttpServer server;
    private volatile String rangeHeader;

    // Serves the package, honouring "Range: bytes=N-" with a 206.
    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < zip.length; i++) {
            zip[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/100001/", exchange -> {
            rangeHeader = exchange.getRequestHeaders().getFirst("Range");
            int from = rangeHeader == null ? 0 : Integer.parseInt(rangeHeader.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(rangeHeader == null ? 200 : 206, zip.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip, from, zip.length - from);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    // An interrupted hot update resumes: only the missing bytes are asked for and appended.
    @Test
    public void resumesPartialFileWithRangeRequest() throws Exception {
        File dir = tmp.newFolder("game");
        try (FileOutputStream out = new FileOutputStream(new File(dir, "pkg_12.zip"))) {
            out.write(zip, 0, 40000);
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/100001/pkg_12.zip?t=1";
        CountDownLatch done = new CountDownLatch(1);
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
        assertEquals("bytes=40000-", rangeHeader);
        assertTrue(progress[0] > 0.4f);
        assertEquals(1f, progress[1], 0f);
        assertArrayEquals(zip, Files.readAllBytes(new File(dir, "pkg_12.zip").toPath()));
    }

    // A missing package is a failure, not a completed download.
    @Test
    public void httpErrorIsReportedAsFailure() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing/pkg.zip";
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

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(String.valueOf(failure[0]), failure[0] != null && failure[0].getMessage().contains("404"));
    }
}
