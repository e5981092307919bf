package unnamed;

import com.evtanix.mortgagecalc.common.AppApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Loan prime rate quotes, read from assets/lpr.json: "oneYear" and "fiveYear" in percent, with
 * the "date" they took effect. There is no server; a reload reads the same file again.
 */
public final class LprLoader {
    public static final LprLoader INSTANCE = new LprLoader();

    private volatile double[] rates;

    private LprLoader() {
    }

    /**
     * Returns {1-year LPR, 5-year LPR} in percent. The first call reads the file when no load
     * has done so yet.
     */
    public double[] getRates() {
        if (rates == null) {
            try {
                rates = readRates();
            } catch (Exception e) {
                throw new IllegalStateException("cannot read lpr.json", e);
            }
        }
        return rates;
    }

    /**
     * Reads the quotes again on a background thread, then calls callback on the main thread with
     * true when they were read and false when not. The callback never runs before this returns.
     */
    public static void loadRates(final ActionCallback<Boolean> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean read;
                try {
                    INSTANCE.rates = readRates();
                    read = true;
                } catch (Exception e) {
                    ExceptionLogger.log(e);
                    read = false;
                }
                final boolean result = read;
                DelayedTaskHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAction(result);
                    }
                }, 0);
            }
        }).start();
    }

    private static double[] readRates() throws Exception {
        InputStream in = AppApplication.getContext().getAssets().open("lpr.json");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            return new double[] {json.getDouble("oneYear"), json.getDouble("fiveYear")};
        } finally {
            in.close();
        }
    }
}
