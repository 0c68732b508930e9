package com.samsung.android.hostmanager.br.scloud.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** A restore file is downloaded from the cloud server (here a local one, set by hostmanager.scloud.server). */
@RunWith(RobolectricTestRunner.class)
public class HTTPRequestTest {

    @Test
    public void downloadIntoAFolderThatCannotBeMadeStillEnds() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            // the server names its header as the cloud does: "Content-Type"
            Thread answer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    while (!in.readLine().isEmpty()) {
                    }
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\n"
                            + "Content-Length: 6\r\nConnection: close\r\n\r\nbackup").getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            answer.start();
            System.setProperty("hostmanager.scloud.server", "http://127.0.0.1:" + server.getLocalPort());
            // the folder would have to be made under a plain file
            File plainFile = File.createTempFile("restore", ".tmp");
            plainFile.deleteOnExit();
            String target = plainFile.getPath() + "/AA_BB/my_restore.data";
            AtomicReference<String> completed = new AtomicReference<>();

            new HTTPRequest(HTTPRequest.BACKUP_DOWNLAOD, HTTPRequest.GET).addURLParam("file_id", "1")
                    .setFileDownloadParams(target, new HTTPRequest.ProgressCallback() {
                        @Override
                        public void onProgress(long currentTransferred, long transferred, long total) {
                        }

                        @Override
                        public void onComplete(String filePath, long fileSize) {
                            completed.set(filePath);
                        }
                    }).execute();

            // the caller hears of the end, and finds no file there
            assertEquals(target, completed.get());
            assertFalse(new File(target).exists());
        } finally {
            System.clearProperty("hostmanager.scloud.server");
        }
    }
}
