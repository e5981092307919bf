package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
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
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Jobs 22 and 23 and the support classes they rest on: ResultReceiver through a Parcel,
 * RomDetector and WindowStyleHelper, LprLoader, PrefsStore and ParamCheck.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void resultReceiverReadFromParcelSendsToOriginal() {
        final List<String> received = new CopyOnWriteArrayList<String>();
        ResultReceiver original = new ResultReceiver(Parcel.obtain()) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                received.add(code + " " + data.getString("rate"));
            }
        };
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ResultReceiver copy = ResultReceiver.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        Bundle data = new Bundle();
        data.putString("rate", "3.5");
        copy.send(7, data);
        assertEquals(Arrays.asList("7 3.5"), received);
    }

    @Test
    public void romDetectedFromBuildPropAndCached() throws Exception {
        File root = ReflectionHelpers.getStaticField(Environment.class, "DIR_ANDROID_ROOT");
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", tmp.getRoot());
        try {
            assertEquals(Build.BRAND, detect(null));
            assertEquals("", PrefsStore.getString("sp_system_property", "sp_key_system_property_str"));

            assertEquals("xiaomi_miui", detect("ro.product.brand=Xiaomi\nro.miui.ui.version.code=10\n"));
            assertEquals("10", PrefsStore.getString("sp_system_property", "sp_key_system_miui_code"));
            buildProp("ro.build.hw_emui_api_level=21\n");
            assertEquals("xiaomi_miui", RomDetector.detectRom());
            assertTrue(RomDetector.isXiaomi());

            assertEquals("huawei_emui", detect("ro.product.brand=HONOR\nro.build.hw_emui_api_level=21\n"));

            assertEquals("", detect("ro.product.brand=google\nro.build.hw_emui_api_level=EMUI\n"));
            buildProp("ro.miui.ui.version.code=10\n");
            assertEquals("", RomDetector.detectRom());
        } finally {
            ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", root);
        }
    }

    @Test
    public void statusBarStyleOfWebViewActivity() {
        Activity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        Window window = activity.getWindow();
        int flags = window.getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, flags
                & (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
        assertEquals(0, window.getStatusBarColor());
        View decor = window.getDecorView();
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, decor.getSystemUiVisibility());
        WindowStyleHelper.setStatusBarLightMode(activity, false);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, decor.getSystemUiVisibility());
    }

    @Test
    public void lprRatesReadFromAssetAndReloaded() throws Exception {
        ReflectionHelpers.setField(LprLoader.INSTANCE, "rates", null);
        assertArrayEquals(new double[] {3.0, 3.5}, LprLoader.INSTANCE.getRates(), 0);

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
        assertEquals(Arrays.asList(false), loadRates());
    }

    @Test
    public void prefsStoreValuesPersistInBothForms() throws Exception {
        PrefsStore.putString(app, "sp_name_base_point", "sp_key_base_point", "-20");
        PrefsStore.putInt(app, "sp_name_progress_year", "sp_key_progress_year", 25);
        PrefsStore.putString("sp_name_base_point", "sp_key_note", "lpr");
        PrefsStore.putBoolean("sp_name_privacy_policy", "sp_key_privacy_policy_confirm", true);

        SharedPreferences basePoint = reread("sp_name_base_point");
        assertEquals("-20", basePoint.getString("sp_key_base_point", null));
        assertEquals("lpr", basePoint.getString("sp_key_note", null));
        assertEquals(25, reread("sp_name_progress_year").getInt("sp_key_progress_year", 0));
        assertTrue(reread("sp_name_privacy_policy").getBoolean("sp_key_privacy_policy_confirm", false));

        assertEquals("-20", PrefsStore.getString("sp_name_base_point", "sp_key_base_point"));
        assertEquals("", PrefsStore.getString("sp_name_base_point", "missing"));
    }

    @Test
    public void paramCheckNamesTheNullValue() {
        List<Consumer<Object>> checks = Arrays.<Consumer<Object>>asList(
                v -> ParamCheck.checkValueNotNull(v, "tipsText"),
                v -> ParamCheck.checkParameterNotNull(v, "tipsText"),
                v -> ParamCheck.requireParam(v, "tipsText"),
                v -> ParamCheck.checkParam(v, "tipsText"));
        for (Consumer<Object> check : checks) {
            check.accept("");
            try {
                check.accept(null);
                fail();
            } catch (NullPointerException e) {
                assertEquals("tipsText must not be null", e.getMessage());
            }
        }
    }

    /** Clears RomDetector's cache, writes build.prop (none when props is null) and detects. */
    private String detect(String props) throws Exception {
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
        LprLoader.loadRates(read -> results.add(returned[0] && Looper.myLooper() == Looper.getMainLooper() ? read : null));
        returned[0] = true;
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            idleMainLooper();
            Thread.sleep(10);
        }
        return results;
    }

    /** A new SharedPreferences read of the file spName, after pending apply() writes are on disk. */
    private SharedPreferences reread(String spName) throws Exception {
        ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
        return ReflectionHelpers.callConstructor(
                Class.forName("android.app.SharedPreferencesImpl").asSubclass(SharedPreferences.class),
                ClassParameter.from(File.class, app.getSharedPreferencesPath(spName)),
                ClassParameter.from(int.class, Context.MODE_PRIVATE));
    }
}
