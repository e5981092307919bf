/*
 * Robolectric tests for the helpers in SdkUtils and for CacheDownloader. Most tests check a helper
 * against an independent computation: a digest against a fixed value, a ciphertext by decrypting
 * it with javax.crypto, and a query string by a round trip. The download test serves bytes from a
 * local HttpServer. Its download helper blocks on a latch until the listener hears a final event,
 * and it records every callback together with a check of its thread and arguments.
 */
package cn.domob.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cn.domob.android.ads.util.SdkUtils;
import cn.domob.android.download.CacheDownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Jobs 19 and 20: the Domob SDK helpers in SdkUtils and the cache download of CacheDownloader.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkLibraryTest {

    /**
     * Gives each test a fresh directory, deleted afterwards, for the digest file and the download
     * targets.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * download() compares each listener context against this application by identity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void digestsAndQueryStrings() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SdkUtils.md5("abc"));
        // Empty input is expected to give an empty string, not a digest.
        assertEquals("", SdkUtils.md5(""));
        File file = tmp.newFile("abc.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals(SdkUtils.md5("abc"), SdkUtils.getFileMd5(file.getPath()));
        // The file digest must equal the string digest of the same bytes, and a missing file gives
        // "" instead of an exception.
        assertEquals("", SdkUtils.getFileMd5(new File(tmp.getRoot(), "missing").getPath()));

        HashMap<String, String> params = new HashMap<String, String>();
        // A value with a space, & and =, non-ASCII keys and values, and an empty value must all
        // survive toQueryString followed by parseQueryString; HashMap equality ignores entry
        // order.
        params.put("name", "a b&c=d");
        params.put("城市", "北京");
        params.put("empty", "");
        String query = SdkUtils.toQueryString(params);
        assertEquals(params, SdkUtils.parseQueryString(query));
    }

    @Test
    public void ciphersAndFormattedStrings() throws Exception {
        String text = "imei=86001 &城市=北京";
        String aes = SdkUtils.encryptAes("domob-aes-key", text);
        // Only non-emptiness is checked here; the decryption below is the real check.
        assertNotEquals("", aes);
        Cipher aesCipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
        // Arrays.copyOf zero-pads the 13 key bytes to 16, giving an AES-128 key, so encryptAes has
        // to derive its key the same way for decryption to match.
        aesCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("domob-aes-key".getBytes("UTF-8"), 16), "AES"));
        // NO_WRAP: the ciphertext is expected as one Base64 string without line breaks.
        assertEquals(text, new String(aesCipher.doFinal(Base64.decode(aes, Base64.NO_WRAP)), "UTF-8"));

        String des = SdkUtils.desEncrypt("domobkey", text);
        Cipher desCipher = Cipher.getInstance("DES");
        desCipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("domobkey".getBytes())),
                new IvParameterSpec("12345678".getBytes()));
        assertEquals(text, new String(desCipher.doFinal(Base64.decode(des, Base64.NO_WRAP))));

        // Only the shapes are checked, three dot-separated numbers and a yyyy-MM-dd date, so the
        // test still passes when the values change.
        assertTrue(SdkUtils.getSdkVersion().matches("\\d+\\.\\d+\\.\\d+"));
        assertTrue(SdkUtils.getSdkDate().matches("\\d{4}-\\d{2}-\\d{2}"));
        // Leading zeros count as numeric and a letter does not; null gives false rather than an
        // exception.
        assertTrue(SdkUtils.isNumeric("0123"));
        assertFalse(SdkUtils.isNumeric("12a"));
        assertFalse(SdkUtils.isNumeric(null));
        assertTrue(SdkUtils.randomString(200).matches("[A-Za-z0-9]{200}"));
    }

    @Test
    public void externalFileWrittenAndReadOnlyWhenMounted() {
        // With storage removed, writeFile must write nothing and readExternalFile must return
        // null; the existence check on the real path confirms that nothing was written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        SdkUtils.writeFile("/domob/", "ids.txt", "lost");
        assertNull(SdkUtils.readExternalFile(app, "/domob/ids.txt"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "domob/ids.txt").exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdkUtils.writeFile("/domob/", "ids.txt", "id=42");
        // The second write must replace the file, not append to it.
        SdkUtils.writeFile("/domob/", "ids.txt", "id=43");
        assertEquals("id=43", SdkUtils.readExternalFile(app, "/domob/ids.txt"));
    }

    @Test
    public void missingPermissionsAreListedInAnAlertThatFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);

        assertTrue(SdkUtils.checkPermission(activity, Manifest.permission.INTERNET));
        assertFalse(SdkUtils.checkPermission(activity, Manifest.permission.READ_PHONE_STATE));
        // checkPermissions returns false when any required permission is denied, and its alert
        // lists only the denied ones.
        assertFalse(SdkUtils.checkPermissions(activity));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        assertTrue(message, message.contains("android.permission.READ_PHONE_STATE")
                && message.contains("android.permission.ACCESS_COARSE_LOCATION"));
        assertFalse(message, message.contains("INTERNET") || message.contains("WRITE_EXTERNAL_STORAGE"));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets any work posted by the click run before isFinishing is checked.
        idleMainLooper();
        assertTrue(activity.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Clears the latest-dialog record, so the null check below proves that no new alert
        // appears once everything is granted.
        ShadowAlertDialog.reset();
        assertTrue(SdkUtils.checkPermissions(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void deviceHelpers() {
        Uri uri = Uri.parse("http://127.0.0.1/ad");
        // With no browser installed, nothing handles the http view intent, so the result is null.
        assertNull(SdkUtils.getBrowserIntent(app, uri));
        installBrowser("com.android.browser");
        Intent intent = SdkUtils.getBrowserIntent(app, uri);
        // The intent must name the installed browser's component explicitly, not just carry the
        // action and the URI.
        assertEquals(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"), intent.getComponent());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getData());

        // xhdpi has density 2.0, so 15 scales to 30.
        assertEquals(30, SdkUtils.scaleByDensity(app, 15));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        assertFalse(SdkUtils.isWifiEnabled(app));
        wifi.setWifiEnabled(true);
        assertTrue(SdkUtils.isWifiEnabled(app));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("CMCC");
        // The carrier and the active network set here must show up as CARRIER and NETWORK in the
        // header; a TYPE_WIFI network is expected to appear as 'wifi'.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // The header is a script tag of device variables placed before the given HTML, with DEVICE
        // and OS_VERSION taken from Build.
        assertEquals("<script>var SDK_VERSION = '040100'; var DEVICE = '" + Build.MODEL + "'; var OS = 'android'; "
                + "var OS_VERSION = '" + Build.VERSION.RELEASE + "'; var CARRIER = 'CMCC'; var NETWORK = 'wifi';</script>"
                + "<p>ad</p>", SdkUtils.buildJsHeader(app, "<p>ad</p>"));
    }

    @Test
    public void cacheDownloadSavesFileOnItsThreadAndMapsNotFoundToError() throws Exception {
        // 20000 seeded random bytes, so the saved file can be compared byte for byte and the
        // reported size is known.
        final byte[] body = new byte[20000];
        new java.util.Random(7).nextBytes(body);
        // Port 0 lets the system choose a free port, which getAddress reads back to build the base
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/cache/ad.zip");
            // Only /cache/ad.zip is served; any other path gets 404, and a length of -1 means no
            // body is sent.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            File saved = new File(tmp.getRoot(), "cache/ad.zip");
            List<String> events = download(activity, base + "/cache/ad.zip", saved);
            // The completion event must come last and reports the save path and byte count, while
            // progress events report the URL.
            String last = events.get(events.size() - 1);
            assertEquals("complete " + saved.getPath() + " 20000", last);
            assertTrue(events.contains("progress " + base + "/cache/ad.zip 20000"));
            assertArrayEquals(body, Files.readAllBytes(saved.toPath()));

            File missing = new File(tmp.getRoot(), "cache/none.zip");
            // A 404 must produce a single error event, with no progress, and must leave no file
            // behind.
            assertEquals(Arrays.asList("error"), download(activity, base + "/cache/none.zip", missing));
            assertFalse(missing.exists());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }

    /**
     * Registers a fake browser activity with an http VIEW filter so that intent resolution can
     * find it.
     */
    private void installBrowser(String pkg) {
        ComponentName browser = new ComponentName(pkg, "com.android.browser.BrowserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /** Runs one CacheDownloader; returns what its listener heard, each call checked for thread, context, target. */
    private List<String> download(Context context, String url, File savePath) throws Exception {
        // A fresh object, so the identity check in heard proves the listener got the same target
        // that was passed to the constructor.
        final Object target = new Object();
        final Thread caller = Thread.currentThread();
        final List<String> events = new CopyOnWriteArrayList<String>();
        final CountDownLatch done = new CountDownLatch(1);
        CacheDownloader.DownloadListener listener = new CacheDownloader.DownloadListener() {
            private void heard(Context c, Object t, String event, boolean last) {
                // A call with the wrong context or target, or one made on the test thread, is
                // recorded as "wrong call ...", which makes the later equality assertions fail.
                events.add(c == app && t == target && Thread.currentThread() != caller ? event : "wrong call " + event);
                // Complete, error, cancel, expired and no-space each end the wait; progress does
                // not.
                if (last) {
                    done.countDown();
                }
            }

            public void onComplete(Context c, Object t, String u, long n) { heard(c, t, "complete " + u + " " + n, true); }
            public void onProgress(Context c, Object t, String u, long n) { heard(c, t, "progress " + u + " " + n, false); }
            public void onError(Context c, Object t) { heard(c, t, "error", true); }
            public void onCancel(Context c, Object t) { heard(c, t, "cancel", true); }
            public void onExpired(Context c, Object t) { heard(c, t, "expired", true); }
            public void onNoSpace(Context c, Object t) { heard(c, t, "no space", true); }
        };
        new CacheDownloader(context, target, url, savePath.getPath(), listener).startDownload();
        // The listener adds to the list from another thread, which is why events is a
        // CopyOnWriteArrayList.
        assertTrue("download did not end", done.await(20, TimeUnit.SECONDS));
        return events;
    }
}
