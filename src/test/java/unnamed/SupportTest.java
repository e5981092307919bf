/*
 * Robolectric tests covering four areas: a ResultReceiver copied through a Parcel, ROM detection
 * from a build.prop, the status bar flags that WebViewActivity ends up with, and LPR rates loaded
 * from an asset. For the ROM test, a temporary folder stands in for the Android root directory,
 * and RomDetector's SharedPreferences cache is cleared between cases. The LPR test resets
 * LprLoader.INSTANCE's rates field by reflection. It also swaps AppApplication.context for one
 * whose assets lack lpr.json.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evtanix.mortgagecalc.WebViewActivity;
import com.evtanix.mortgagecalc.common.AppApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Jobs 22 and 23 and the support classes they rest on: ResultReceiver through a Parcel,
 * RomDetector, WindowStyleHelper and LprLoader.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * Each test gets a fresh folder, so a build.prop written here never carries over between
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void resultReceiverReadFromParcelSendsToOriginal() {
        final List<String> received = new CopyOnWriteArrayList<String>();
        // The anonymous subclass records each delivery; the copy can reach it only through what
        // writeToParcel stored.
        ResultReceiver original = new ResultReceiver(Parcel.obtain()) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                received.add(code + " " + data.getString("rate"));
            }
        };
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed; otherwise createFromParcel would read from the end of
        // the written data.
        parcel.setDataPosition(0);
        ResultReceiver copy = ResultReceiver.CREATOR.createFromParcel(parcel);
        // The parcel is recycled before send, so the copy must keep working without it.
        parcel.recycle();

        Bundle data = new Bundle();
        data.putString("rate", "3.5");
        copy.send(7, data);
        // No looper idling happens between send and this check, so the result must reach
        // onReceiveResult before send returns.
        assertEquals(Arrays.asList("7 3.5"), received);
    }

    @Test
    public void romDetectedFromBuildPropAndCached() throws Exception {
        File root = ReflectionHelpers.getStaticField(Environment.class, "DIR_ANDROID_ROOT");
        // The saved root is put back in finally, so a failed assertion cannot leave later tests
        // pointed at the temporary folder.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", tmp.getRoot());
        try {
            // With no build.prop, detection falls back to Build.BRAND, and an empty string is what
            // gets cached.
            assertEquals(Build.BRAND, detect(null));
            assertEquals("", PrefsStore.getString("sp_system_property", "sp_key_system_property_str"));

            assertEquals("xiaomi_miui", detect("ro.product.brand=Xiaomi\nro.miui.ui.version.code=10\n"));
            assertEquals("10", PrefsStore.getString("sp_system_property", "sp_key_system_miui_code"));
            // The prefs are not cleared before this call, so the EMUI key in the rewritten file is
            // ignored and the cached MIUI answer stands.
            buildProp("ro.build.hw_emui_api_level=21\n");
            assertEquals("xiaomi_miui", RomDetector.detectRom());
            assertTrue(RomDetector.isXiaomi());

            // The brand HONOR together with a numeric EMUI API level gives huawei_emui.
            assertEquals("huawei_emui", detect("ro.product.brand=HONOR\nro.build.hw_emui_api_level=21\n"));

            // A non-numeric EMUI level gives "", and that empty result is cached too: the later
            // MIUI props still yield "".
            assertEquals("", detect("ro.product.brand=google\nro.build.hw_emui_api_level=EMUI\n"));
            buildProp("ro.miui.ui.version.code=10\n");
            assertEquals("", RomDetector.detectRom());
        } finally {
            ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", root);
        }
    }

    @Test
    public void statusBarStyleOfWebViewActivity() {
        // setup() takes the activity through create, start and resume, so the window styling has
        // been applied.
        Activity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        Window window = activity.getWindow();
        int flags = window.getAttributes().flags;
        // Masking both flags checks that the system bar background flag is set and that
        // translucent status is cleared.
        assertEquals(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, flags
                & (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
        assertEquals(0, window.getStatusBarColor());
        View decor = window.getDecorView();
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, decor.getSystemUiVisibility());
        WindowStyleHelper.setStatusBarLightMode(activity, false);
        // Turning light mode off replaces LIGHT_STATUS_BAR with LAYOUT_STABLE and keeps
        // LAYOUT_FULLSCREEN.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, decor.getSystemUiVisibility());
    }

    @Test
    public void lprRatesReadFromAssetAndReloaded() throws Exception {
        // Null rates make getRates read lpr.json, which yields 3.0 and 3.5.
        ReflectionHelpers.setField(LprLoader.INSTANCE, "rates", null);
        assertArrayEquals(new double[] {3.0, 3.5}, LprLoader.INSTANCE.getRates(), 0);

        // Preset rates of {9, 9} show that loadRates rereads the asset instead of returning what
        // is held.
        ReflectionHelpers.setField(LprLoader.INSTANCE, "rates", new double[] {9, 9});
        assertEquals(Arrays.asList(true), loadRates());
        assertArrayEquals(new double[] {3.0, 3.5}, LprLoader.INSTANCE.getRates(), 0);

        // An application context whose assets hold no lpr.json (only the framework's).
        ReflectionHelpers.setStaticField(AppApplication.class, "context", new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        // The framework's assets hold no lpr.json, so the callback gets false.
        assertEquals(Arrays.asList(false), loadRates());
    }

    /** Clears RomDetector's cache, writes build.prop (none when props is null) and detects. */
    private String detect(String props) throws Exception {
        // commit() writes synchronously, so the cache is empty before detectRom runs.
        app.getSharedPreferences("sp_system_property", Context.MODE_PRIVATE).edit().clear().commit();
        new File(tmp.getRoot(), "build.prop").delete();
        if (props != null) {
            buildProp(props);
        }
        return RomDetector.detectRom();
    }

    private void buildProp(String text) throws Exception {
        Files.write(new File(tmp.getRoot(), "build.prop").toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** loadRates, idling the main looper until the callback ran (<= 5 s); null = too early or off main. */
    private static List<Boolean> loadRates() throws InterruptedException {
        final List<Boolean> results = new CopyOnWriteArrayList<Boolean>();
        final boolean[] returned = {false};
        // A call made before loadRates returned, or made off the main thread, records null; the
        // result [true] therefore proves delivery was later and on the main looper.
        LprLoader.loadRates(read -> results.add(returned[0] && Looper.myLooper() == Looper.getMainLooper() ? read : null));
        returned[0] = true;
        // Up to 500 rounds of idling plus 10 ms sleep, which is about 5 seconds in total.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            idleMainLooper();
            Thread.sleep(10);
        }
        return results;
    }
}
