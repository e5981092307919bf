/*
 * Static Android helpers used across the ad SDK: density scaling, browser intent lookup, asset
 * loading, AES and DES encryption, MD5 hashing, query-string building and parsing, permission
 * checks, screen and visibility checks, and external-storage reads and writes. No instance state
 * is shared; the only static field is a Logger tagged with this class's simple name. Most methods
 * catch their exceptions and return a fallback instead of throwing. Null, "" and false fallbacks
 * differ from method to method, so callers must check each one separately.
 */
package cn.domob.android.ads.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import cn.domob.android.ads.codec.Base64Codec;
import cn.domob.android.device.DeviceInfo;

public class SdkUtils {

	private static Logger logger = new Logger(SdkUtils.class.getSimpleName());

	private static final String BROWSER_PACKAGE = "com.android.browser";
	private static final String GOOGLE_BROWSER_PACKAGE = "com.google.android.browser";
	private static final String BROWSER_ACTIVITY = "com.android.browser.BrowserActivity";
	private final static String ALGORITHM_DES = "DES";

	/**
	 * The product is truncated toward zero, so a density of 1.5 and a size of 25 give 37, not 38.
	 */
	public static int scaleByDensity(Context ctx, int size) {
		float scale = DeviceInfo.getDensity(ctx);
		return (int) (scale * size);
	}

	/**
	 * Tries the stock browser package first, then the second package with the same activity class
	 * name. Returns null if the context or URI is null, if neither package is installed, or if the
	 * package manager cannot resolve the chosen intent.
	 */
	public static Intent getBrowserIntent(Context ctx, Uri uri) {
		if (ctx == null || uri == null) {
			return null;
		}

		Intent intent = null;
		String pkg = BROWSER_PACKAGE;
		if (DeviceInfo.isPackageInstalled(ctx, BROWSER_PACKAGE)) {
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setClassName(pkg, BROWSER_ACTIVITY);
		}

		if (intent == null) {
			pkg = GOOGLE_BROWSER_PACKAGE;
			if (DeviceInfo.isPackageInstalled(ctx,
					GOOGLE_BROWSER_PACKAGE)) {
				intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setClassName(pkg, BROWSER_ACTIVITY);
			}
		}

		if (intent == null) {
			return null;
		}

		// The package can be installed without exposing that activity, so the intent is checked
		// before it is returned.
		if (ctx.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
			return null;
		}

		return intent;
	}

	/**
	 * Reads the image through the class loader from "assets/" on the classpath rather than through
	 * the context's AssetManager. Returns null if loading fails.
	 */
	public static Drawable loadAssetDrawable(Context ctx, String assetName) {
		BitmapDrawable drawable = null;
		InputStream is = null;
		try {
			is = SdkUtils.class.getClassLoader().getResourceAsStream("assets/" + assetName);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			drawable = new BitmapDrawable(bitmap);
		} catch (Exception e) {
			logger.logThrowable(e);
			logger.error("Failed to load source file:" + assetName);
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					logger.logThrowable(e);
				}
			}
		}

		return drawable;
	}

	/**
	 * Splits the six-digit string into 2-2-2 digit groups; integer parsing drops leading zeros, so
	 * "04" becomes 4. If parsing fails, the raw string is returned.
	 */
	public static String getSdkVersion() {
		String version = "040100";
		try {
			int major = Integer.valueOf(version.substring(0, 2));
			int minor = Integer.valueOf(version.substring(2, 4));
			int revision = Integer.valueOf(version.substring(4, 6));
			return major + "." + minor + "." + revision;
		} catch (Exception e) {
			logger.logThrowable(e);
		}

		return version;
	}

	/**
	 * Reformats the eight-digit yyyyMMdd constant as yyyy-MM-dd. The raw string is returned if
	 * slicing fails.
	 */
	public static String getSdkDate() {
		String date = "20131205";
		try {
			return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
		} catch (Exception e) {
			logger.logThrowable(e);
		}
		return date;
	}

	/**
	 * 随机产生一个长度为len的字符串
	 */
	public static String randomString(int len) {
		// For each position, a coin flip picks a letter or a digit. Letters pick upper case (base
		// 65) or lower case (base 97) with equal odds. A len of zero or less returns "".
		Random r = new Random();
		String result = "";
		for (int i = 0; i < len; i++) {
			String choice = "";
			if (r.nextInt(2) % 2 == 0) {
				choice = "char"; // 字母
			} else {
				choice = "num"; // 数字
			}
			if ("char".equalsIgnoreCase(choice)) {
				int letterBase = r.nextInt(2) % 2 == 0 ? 65 : 97; // 65 大写
				result += (char) (letterBase + r.nextInt(26));
			} else if ("num".equalsIgnoreCase(choice)) {
				result += String.valueOf(r.nextInt(10));
			}
		}
		return result;
	}

	/**
	 * The UTF-8 key bytes are copied into a zero-filled 16-byte array, so longer keys are
	 * truncated and shorter ones are padded with zero bytes. The result is the Base64Codec text of
	 * the ciphertext, or "" on any failure.
	 */
	public static String encryptAes(String key, String cleartext) {
		try {
			byte[] rawKey = key.getBytes("UTF-8");
			byte[] newRawKey = new byte[16];
			System.arraycopy(rawKey, 0, newRawKey, 0, Math.min(rawKey.length, 16));
			byte[] clearBytes = cleartext.getBytes("UTF-8");

			SecretKey skeySpec = new SecretKeySpec(newRawKey, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");

			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encrypted = cipher.doFinal(clearBytes);
			encrypted = Base64Codec.encode(encrypted, 2);
			return new String(encrypted);
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Builds form-encoded UTF-8 pairs and reads them back from the entity as text. Pair order
	 * follows HashMap iteration, not insertion order. Returns null on failure, including when
	 * params is null.
	 */
	public static String toQueryString(HashMap<String, String> params) {
		try {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			StringBuilder strBuilder = new StringBuilder();

			for (String key : params.keySet()) {
				list.add(new BasicNameValuePair(key, params.get(key)));
			}

			HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");

			BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));

			String line = null;
			while ((line = reader.readLine()) != null) {
				strBuilder.append(line);
			}

			return strBuilder.toString();
		} catch (Exception e) {
			logger.logThrowable(e);
		}

		return null;
	}

	/**
	 * Each byte becomes two lowercase hex digits, with a zero added when needed, so 0x0A gives
	 * "0a" and a 16-byte MD5 digest gives 32 characters.
	 */
	private static String bytesToHex(byte[] bytes, String separator) {
		StringBuilder buf = new StringBuilder();
		for (byte b : bytes) {
			String hex = Integer.toHexString(b & 0xFF);
			if (hex.length() == 1) {
				buf.append('0');
			}
			buf.append(hex);
		}
		return buf.toString();
	}

	/**
	 * Splits on "&", then on the first "=" only, so values may contain "=". For example,
	 * "a=1&b&c=x=y" gives a=1, b="" and c="x=y". A later duplicate key overwrites an earlier one,
	 * and an input of "" yields a single entry with an empty key and value.
	 */
	public static HashMap<String, String> parseQueryString(String paramsString) {
		HashMap<String, String> params = new HashMap<String, String>();

		if (paramsString != null) {
			String[] param_lines = paramsString.split("&");

			for (String line : param_lines) {
				String[] key_value = line.split("=", 2);

				try {
					if (key_value.length == 2) {
						params.put(
								URLDecoder.decode(key_value[0], "UTF-8"),
								URLDecoder.decode(key_value[1], "UTF-8"));
					} else {
						params.put(URLDecoder.decode(key_value[0], "UTF-8"), "");
					}
				} catch (UnsupportedEncodingException e) {
					logger.logThrowable(e);
					logger.error("URL decode params String error:" + paramsString);
				}
			}
		}

		return params;
	}

	/**
	 * The context must be an Activity: the button's handler casts it and finishes that Activity
	 * when the dialog is dismissed.
	 */
	public static void showAlert(final Context context, final String title,
			final String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								((Activity) context).finish();
							}
						});
		builder.show();
	}

	public static void enableSoftwareLayer(View view) {
		// Calls View.setLayerType(LAYER_TYPE_SOFTWARE, null) through reflection.
		if (view != null && DeviceInfo.checkSdkVersion(11, true)) {
			try {
				view.getClass().getMethod("setLayerType", int.class, Paint.class)
						.invoke(view, View.LAYER_TYPE_SOFTWARE, null);
			} catch (Exception e) {
				logger.logThrowable(e);
			}
		}
	}

	/**
	 * Both writeFile and readExternalFile require this before they touch external storage.
	 */
	private static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static void writeFile(String path, String fileName, String content) {
		if (!isExternalStorageMounted())
			return;
		if (content == null)
			return;
		if (isEmpty(path) || isEmpty(fileName)) {
			return;
		}

		// The path is appended to the storage root without a separator, and fileName is appended
		// to the path in the same way. So path must start and end with a separator: "/domob/" with
		// "a.txt" gives "<root>/domob/a.txt".
		String subPath = Environment.getExternalStorageDirectory() + path;
		boolean isValid = true;
		File file = new File(subPath);
		if (!file.exists()) {
			try {
				// mkdir creates only the last directory. If a parent is missing it returns false
				// and nothing is written.
				isValid = file.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				isValid = false;
			}
		}

		if (isValid) {
			BufferedWriter bw = null;
			try {
				// The second argument is false, so any existing file is overwritten instead of
				// appended to.
				bw = new BufferedWriter(new FileWriter(subPath + fileName, false));
				bw.write(content);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (bw != null)
						bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Collects every missing permission into one message. The storage permission counts as missing
	 * only when DeviceInfo.checkSdkVersion(3, false) also holds. If any permission is missing, the
	 * alert is shown (finishing the Activity when dismissed) and false is returned.
	 */
	public static boolean checkPermissions(Context ctx) {
		StringBuilder sb = new StringBuilder("DomobSDK 缺少权限：\n");
		boolean hasNoPermission = false;

		int retVal = ctx.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
		if (retVal == PackageManager.PERMISSION_DENIED && DeviceInfo.checkSdkVersion(3, false)) {
			Log.e("DomobSDK", "you must have android.permission.WRITE_EXTERNAL_STORAGE permission !");
			hasNoPermission = true;
			sb.append("android.permission.WRITE_EXTERNAL_STORAGE \n");
		}

		retVal = ctx.checkCallingOrSelfPermission("android.permission.INTERNET");
		if (retVal == PackageManager.PERMISSION_DENIED) {
			Log.e("DomobSDK", "you must have android.permission.INTERNET permission !");
			hasNoPermission = true;
			sb.append("android.permission.INTERNET \n");
		}

		retVal = ctx.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE");
		if (retVal == PackageManager.PERMISSION_DENIED) {
			Log.e("DomobSDK", "you must have android.permission.READ_PHONE_STATE permission !");
			hasNoPermission = true;
			sb.append("android.permission.READ_PHONE_STATE \n");
		}

		retVal = ctx.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
		if (retVal == PackageManager.PERMISSION_DENIED) {
			Log.e("DomobSDK", "you must have android.permission.ACCESS_NETWORK_STATE permission !");
			hasNoPermission = true;
			sb.append("android.permission.ACCESS_NETWORK_STATE \n");
		}

		try {
			retVal = ctx.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
			if (retVal == PackageManager.PERMISSION_DENIED) {
				Log.e("DomobSDK", "you must have android.permission.ACCESS_COARSE_LOCATION permission !");
				hasNoPermission = true;
				sb.append("android.permission.ACCESS_COARSE_LOCATION \n");
			}
		} catch (Exception e) {
			logger.logThrowable(e);
			Log.e("DomobSDK", "checking android.permission.ACCESS_COARSE_LOCATION throws exception");
			// An exception during the location check returns false at once, without showing the
			// alert.
			return false;
		}

		if (hasNoPermission) {
			// 弹出警告对话框，并显示缺少的权限，同时finish当前的activity。
			showAlert(ctx, "DomobSDK", sb.toString());
		}

		return !hasNoPermission;
	}

	/**
	 * Any exception during the check is logged and treated as not granted.
	 */
	public static boolean checkPermission(Context ctx, String permission) {
		boolean granted = false;
		try {
			if (ctx.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
				granted = true;
			}
		} catch (Exception e) {
			logger.logThrowable(e);
		}
		return granted;
	}

	/**
	 * Defaults to true, so a failure to reach the PowerManager counts as screen on.
	 */
	public static boolean isScreenOn(Context context) {
		boolean screenOn = true;
		try {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			screenOn = pm.isScreenOn();
		} catch (Exception e) {
			logger.logThrowable(e);
		}
		return screenOn;
	}

	/**
	 * Every check must pass: non-null container, shown, window focus, a visible window, and the
	 * screen on.
	 */
	public static boolean isViewVisible(Context ctx, RelativeLayout adContainer) {
		if (adContainer != null && adContainer.isShown() && adContainer.hasWindowFocus() &&
				adContainer.getWindowVisibility() == View.VISIBLE && isScreenOn(ctx)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断字符是否为数字
	 */
	public static boolean isNumeric(String value) {
		if (value == null) {
			return false;
		}
		// Matches one or more ASCII digits only, so "", "-1" and "1.5" all return false.
		Pattern pattern = Pattern.compile("[0-9]+");
		return pattern.matcher(value).matches();
	}

	public static String buildJsHeader(Context ctx, String jsframes) {
		// Prepends a script defining SDK_VERSION, DEVICE, OS, OS_VERSION, CARRIER and NETWORK
		// globals before the given markup. An empty release string is replaced with "1.5".
		String header = String.format("<script>var SDK_VERSION = '%s'; var DEVICE = '%s'; "
				+ "var OS = '%s'; var OS_VERSION = '%s'; var CARRIER = '%s'; "
				+ "var NETWORK = '%s';</script>",
				"040100",
				Build.MODEL,
				"android",
				(Build.VERSION.RELEASE.length() > 0 ? Build.VERSION.RELEASE
						: "1.5"),
				DeviceInfo.getCarrier(ctx),
				DeviceInfo.getNetworkType(ctx));

		jsframes = header + jsframes;
		return jsframes;
	}

	public static boolean isWifiEnabled(Context ctx) {
		WifiManager wifiManager = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		// Only the fully enabled state counts; the enabling, disabling and unknown states return
		// false.
		return (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) ? true
				: false;
	}

	public static String md5(String string) {
		// Null or empty input returns "" without hashing; otherwise the result is 32 lowercase hex
		// characters.
		if (string == null || string.length() == 0) {
			return "";
		}

		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			digester.reset();
			digester.update(string.getBytes("UTF-8"));
			return bytesToHex(digester.digest(), "");
		} catch (Exception e) {
			logger.logThrowable(e);
		}
		return "";
	}

	public static boolean isEmpty(String str) {
		if (str == null || str.length() == 0) {
			return true;
		}
		return false;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		if (packageName != null && !packageName.equals("")) {
			return DeviceInfo.isPackageInstalled(context, packageName);
		}
		return false;
	}

	/**
	 * DESKeySpec takes the first 8 bytes of the key, and a shorter key throws. The key and data
	 * use the platform default charset, unlike the UTF-8 used by encryptAes. Returns null on any
	 * failure, while encryptAes returns "".
	 */
	public static String desEncrypt(String key, String data) {
		try {
			DESKeySpec dks = null;
			dks = new DESKeySpec(key.getBytes());

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM_DES);
			SecretKey securekey = keyFactory.generateSecret(dks);

			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);

			IvParameterSpec params = new IvParameterSpec("12345678".getBytes());

			cipher.init(Cipher.ENCRYPT_MODE, securekey, params);

			byte[] dataB = data.getBytes();

			byte[] encryptedData = cipher.doFinal(dataB);

			return Base64Codec.encodeToString(encryptedData, 2);
		} catch (Exception e) {
			logger.debug("des encode error");
			return null;
		}
	}

	/**
	 * Unlike checkPermission, exceptions from the check are not caught here.
	 */
	public static boolean hasWifiStatePermission(Context ctx) {
		int perm = ctx.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE");
		if (perm == PackageManager.PERMISSION_GRANTED) {
			logger.info("access wifi state is enabled");
			return true;
		}
		return false;
	}

	/**
	 * 获取当前年月日时分秒毫秒的Timestamp字符
	 * 
	 * @return Timestamp字符
	 */
	public static String getTimestamp() {
		// Yields 17 digits: year, month, day, hour, minute, second and millisecond, in the
		// device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINESE);
		return sdf.format(new Date());
	}

	public static String getFileMd5(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			int len = 0;
			byte[] buffer = new byte[1024];
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Streams the file in 1 KB chunks, so the whole file is never held in memory. Returns
			// "" if the file cannot be opened or read.
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			return bytesToHex(digest.digest(), "");
		} catch (Exception e) {
			logger.error("", "getFileMD5 has an exception " + e.getMessage());
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					logger.logThrowable(e);
				}
			}
		}
		return "";
	}

	/**
	 * Returns null for an empty path or unmounted storage. A missing or unreadable file instead
	 * returns whatever was read so far, which may be "".
	 */
	public static String readExternalFile(Context ctx, String path) {
		if (isEmpty(path))
			return null;
		if (!isExternalStorageMounted())
			return null;

		String subPath = Environment.getExternalStorageDirectory() + path;
		File f = new File(subPath);
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			br = new BufferedReader(new FileReader(f));
			while ((line = br.readLine()) != null) {
				// Lines are joined without their line breaks, so "a\nb" reads back as "ab".
				sb.append(line);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
