/*
 * Robolectric tests that write AccountModel rows through YeSqliteUtil and then check what the
 * month query, the year query, isAdd and deleteShoucang return. Each test stores rows with add and
 * compares results by their time strings using times, so both the row order and which rows are
 * included are checked with one equals.
 */
package com.zalnovel.aijizhang.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnovel.aijizhang.model.AccountModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The record store that the record screens rest on: month and year queries, the one-level filter, delete by time. */
@RunWith(RobolectricTestRunner.class)
public class YeSqliteUtilTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own
     * YeSqliteUtil.
     */
    private final YeSqliteUtil db = new YeSqliteUtil(RuntimeEnvironment.getApplication());

    /**
     * Stores one row through addShoucang with the given year, month, amount, type text and time,
     * passing 1, 0 and an empty string for the other arguments.
     */
    private void add(int year, int month, String time, float num, String type) {
        db.addShoucang(new AccountModel(year, month, 1, num, 0, type, time, ""));
    }

    /**
     * Keeps only the time strings, in the order the query returned them.
     */
    private static List<String> times(List<AccountModel> rows) {
        List<String> times = new ArrayList<>();
        for (AccountModel m : rows) {
            times.add(m.getTime());
        }
        return times;
    }

    @Test
    public void monthAndYearQueriesKeepTheOneLevelTypeAndUntaggedRowsAsDaily() {
        // Four March 2024 rows are tagged 日常, untagged, 宝宝 and 宝. One more row is in July 2024,
        // and an untagged row is in March 2023.
        add(2024, 3, "1709600000000", -12.5f, "类型：伙食  备注：午饭  一级分类：日常");
        // This row has no 一级分类 part, yet the test expects it among the 日常 rows.
        add(2024, 3, "1709900000000", 3.456f, "类型：工资  备注：");
        add(2024, 3, "1709700000000", -30f, "类型：交通  备注：  一级分类：宝宝");
        // 宝 is a prefix of 宝宝. The test expects each query to return only the rows with its exact
        // tag.
        add(2024, 3, "1709800000000", -8f, "类型：伙食  备注：  一级分类：宝");
        add(2024, 7, "1720000000000", -900f, "类型：住房  备注：  一级分类：日常");
        add(2023, 3, "1678000000000", -1f, "类型：伙食  备注：");

        List<AccountModel> daily = db.getAllShoucang(2024, 3, "日常");
        // The newest time is expected first, so 1709900000000 comes before 1709600000000. The 宝宝
        // and 宝 rows, the July row and the 2023 row must all stay out.
        assertEquals(List.of("1709900000000", "1709600000000"), times(daily));
        // 3.456 is expected back as exactly 3.46, which means the test expects the stored amount
        // rounded to two decimals. A delta of 0 makes this an exact float match.
        assertEquals(3.46f, daily.get(0).getNum(), 0);
        assertEquals(-12.5f, daily.get(1).getNum(), 0);
        assertEquals(List.of("1709700000000"), times(db.getAllShoucang(2024, 3, "宝宝")));
        assertEquals(List.of("1709800000000"), times(db.getAllShoucang(2024, 3, "宝")));
        // The 2024 日常 rows are the 日常 and untagged March rows plus the July row, which gives 3.
        assertEquals(3, db.getAllShoucang(2024, "日常").size());
        assertEquals(1, db.getAllShoucang(2024, "宝宝").size());
        // 2023 holds only one untagged row, and it is counted as 日常.
        assertEquals(1, db.getAllShoucang(2023, "日常").size());
    }

    @Test
    public void amountsReadBackUnderACommaLocale() {
        // The finally block restores this locale, so the German default does not carry over into
        // later tests in the same JVM.
        Locale before = Locale.getDefault();
        // Germany writes -12.5 as -12,5. The test checks that an amount stored and read under a
        // comma-decimal default still comes back as -12.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            // This store is built after setDefault, so the German locale is already the default
            // while it is created and used.
            YeSqliteUtil german = new YeSqliteUtil(RuntimeEnvironment.getApplication());
            german.addShoucang(new AccountModel(2024, 3, 1, -12.5f, -12.5f, "类型：伙食  备注：", "1709600000000", ""));
            assertEquals(-12.5f, german.getAllShoucang(2024, 3, "日常").get(0).getNum(), 0);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void deleteRemovesEveryRowOfThatTime() {
        // Two rows share one time, and a third differs by one millisecond. This shows that
        // deletion removes every row with that exact time and leaves the neighbouring row in
        // place.
        add(2024, 3, "1709600000000", -1f, "类型：伙食  备注：");
        add(2024, 3, "1709600000000", -2f, "类型：交通  备注：");
        add(2024, 3, "1709600000001", -3f, "类型：住房  备注：");
        assertTrue(db.isAdd("1709600000000"));
        db.deleteShoucang("1709600000000");
        assertFalse(db.isAdd("1709600000000"));
        // The surviving row is untagged, so it appears in the 日常 month query.
        assertEquals(List.of("1709600000001"), times(db.getAllShoucang(2024, 3, "日常")));
    }
}
