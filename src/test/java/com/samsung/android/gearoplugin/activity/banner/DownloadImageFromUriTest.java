package com.samsung.android.gearoplugin.activity.banner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A banner sync's images are saved, handed to the view one by one, and then shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadImageFromUriTest {
    private HttpServer mServer;
    private String mBase;
    private final List<String> mCalls = new ArrayList<>();

    private final BannerInterface.View mView = new BannerInterface.View() {
        @Override
        public void setPresenter(BannerInterface.Presenter presenter) {
        }

        @Override
        public void showChinaErrorToast() {
            mCalls.add("china");
        }

        @Override
        public void setAdapterWithoutSync() {
            mCalls.add("show");
        }

        @Override
        public void setViewDisableCase() {
            mCalls.add("disable");
        }

        @Override
        public void setViewNetworkErrorCase() {
            mCalls.add("error");
        }

        @Override
        public void setImageFromDevice(int cnt, String path) {
            mCalls.add("image " + cnt + " " + new File(path).getName());
        }
    };

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/img", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void savesEachImageAndShowsThem() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        String[] uris = new String[30];
        uris[0] = mBase + "/img/first";
        uris[1] = mBase + "/missing";
        uris[2] = mBase + "/img/third";
        uris[3] = mBase + "/img/beyond-total";
        DownloadImageFromUri task = new DownloadImageFromUri(3, mView, context);

        int saved = task.doInBackground(uris);
        shadowOf(Looper.getMainLooper()).idle();
        task.onPostExecute(saved);

        assertEquals(2, saved);
        assertEquals(List.of("image 0 banner_0", "image 2 banner_2", "show"), mCalls);
        File folder = DownloadImageFromUri.getBannerFolder(context);
        assertArrayEquals("/img/third".getBytes(), Files.readAllBytes(new File(folder, "banner_2").toPath()));
        assertTrue(HostManagerUtils.getPrefLong(context, BannerPresenter.BANNER_CARD_PREF_NAME_SYNC_TIME,
                BannerPresenter.BANNER_CARD_PREF_KEY_SYNC_TIME) > 0);
    }

    @Test
    public void noImageMeansTheNetworkError() {
        DownloadImageFromUri task = new DownloadImageFromUri(1, mView, RuntimeEnvironment.getApplication());
        int saved = task.doInBackground(mBase + "/missing");
        task.onPostExecute(saved);

        assertEquals(List.of("error"), mCalls);
    }
}
