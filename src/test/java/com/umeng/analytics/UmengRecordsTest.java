/*
 * Checks that the record classes of com.umeng.analytics.a and DateTimeInfo survive a JSON round
 * trip and report validity through a(). Each record is written into an empty JSONObject by
 * written, read back into a fresh instance with a(JSONObject), and its fields are compared with
 * the original. a() is checked on a filled record, on an empty one and again after a field is
 * cleared.
 */
package com.umeng.analytics;

import com.umeng.analytics.a.a;
import com.umeng.analytics.a.b;
import com.umeng.analytics.a.d;
import com.umeng.analytics.a.h;
import com.umeng.analytics.a.l;
import com.umeng.analytics.a.o;
import com.umeng.analytics.datetime.DateTimeInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Job 21: the Umeng record classes read from JSON, validate and write back to JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class UmengRecordsTest {

    @Test
    public void groupOfItemsRoundTrips() throws Exception {
        a first = dated("2024-01-02", "03:04:05");
        b group = new b("pageviews", first);
        // Merging the second group adds its item after the first one. The read copy therefore
        // holds two items in order, under the first group's name.
        group.a(new b("other", dated("2024-01-03", "10:00:00")));
        assertTrue(group.a());

        b read = new b();
        read.a(written(group));
        assertEquals("pageviews", read.a);
        assertEquals(2, read.b.size());
        assertEquals("2024-01-02 03:04:05", read.b.get(0).date + " " + read.b.get(0).time);
        assertEquals("2024-01-03 10:00:00", read.b.get(1).date + " " + read.b.get(1).time);

        assertFalse(new b().a());
        // Clearing the time of a single item makes the whole group invalid, so a() checks every
        // item it holds.
        first.time = null;
        assertFalse(group.a());
        try {
            // The group's name key must hold a list; a plain string there makes reading throw.
            new b().a(new JSONObject().put("pageviews", "not a list"));
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void errorRecordKeepsTheStackTraceOfEachCause() throws Exception {
        d error = new d(new RuntimeException("outer", new IllegalStateException("inner cause")));
        // The stack text is passed as the assertion message so a failure shows it. It names this
        // test method because the exception was created here.
        assertTrue(error.a, error.a.contains("java.lang.RuntimeException: outer")
                && error.a.contains("java.lang.IllegalStateException: inner cause")
                && error.a.contains("errorRecordKeepsTheStackTraceOfEachCause"));
        assertTrue(error.a());

        d read = new d();
        read.a(written(error));
        assertEquals(error.a, read.a);
        assertEquals(error.date + " " + error.time, read.date + " " + read.time);

        assertFalse(new d().a());
        assertFalse(new d((Throwable) null).a());
    }

    @Test
    public void launchAndSessionRecords() throws Exception {
        h launch = new h(RuntimeEnvironment.getApplication(), "session-7");
        assertTrue(launch.a());
        // No "lat" key is written until a location is set with a(o).
        assertFalse(launch.b().has("lat"));
        o where = new o();
        where.a = 31.23;
        where.b = 121.47;
        launch.a(where);

        JSONObject json = launch.b();
        assertEquals("session-7", json.getString(l.f));
        h read = new h();
        read.a(json);
        assertEquals("session-7", read.e);
        assertEquals(launch.date + " " + launch.time, read.date + " " + read.time);
        // Writing the read copy gives the same JSON text, so every written key, the location
        // included, is read back.
        assertEquals(json.toString(), read.b().toString());

        l session = new l();
        assertFalse(session.a());
        session.a("session-8");
        assertTrue(session.a());
        l sessionRead = new l();
        sessionRead.a(written(session));
        assertEquals("session-8", sessionRead.e);
        JSONObject noId = written(session);
        // Without the id key l.f, reading throws instead of leaving e empty.
        noId.remove(l.f);
        try {
            new l().a(noId);
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void dateTimeInfoSplitsNowAndNeedsBothKeys() throws Exception {
        String before = com.umeng.common.util.h.a();
        DateTimeInfo info = new DateTimeInfo();
        String after = com.umeng.common.util.h.a();
        assertTrue(info.date.matches("\\d{4}-\\d{2}-\\d{2}") && info.time.matches("\\d{2}:\\d{2}:\\d{2}"));
        String now = info.date + " " + info.time;
        // The fixed-width fields make string order match time order, e.g. "2024-01-02 03:04:05"
        // sorts before "2024-01-02 10:00:00", so now must lie between the two clock readings.
        assertTrue(now, before.compareTo(now) <= 0 && now.compareTo(after) <= 0);
        assertTrue(info.isValid());

        try {
            // A date without a time key makes reading throw, so both keys are required.
            info.readFromJson(new JSONObject().put("date", "2024-01-02"));
            fail();
        } catch (JSONException expected) {
        }
        info.date = null;
        assertFalse(info.isValid());
    }

    private static a dated(String date, String time) {
        a item = new a();
        item.date = date;
        item.time = time;
        return item;
    }

    /**
     * Every record passed here writes itself into the given object through b(JSONObject).
     */
    private static JSONObject written(com.umeng.analytics.a.g record) throws JSONException {
        JSONObject json = new JSONObject();
        record.b(json);
        return json;
    }
}
