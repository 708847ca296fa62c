/*
 * Drives the savings screen from start to finish. It opens the screen from the main screen's
 * drawer menu, fills the bank and cash fields, and checks the live total and the date stamp. It
 * then checks that a save with an empty amount is refused, saves, and reopens the screen from the
 * same main activity to see the saved values come back. The two helpers read and write a TextView
 * by id, so the test only touches views the user would.
 */
package com.zalnovel.aijizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DepositTest {

    @Test
    public void savingsAreTotalledSavedAndShownOnNextVisit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ib_drawer).performClick();
        main.findViewById(R.id.main_menu_deposi).performClick();
        DepositActivity d = Flow.follow(main, DepositActivity.class);
        // A first visit shows zero in both fields and a placeholder date.
        assertEquals("0", text(d, R.id.deposit_edit_yinhang));
        assertEquals("0", text(d, R.id.deposit_edit_xianjin));
        assertEquals("总额(￥): 0", text(d, R.id.deposit_btn_yu));
        assertEquals("日期：--", text(d, R.id.deposit_btn_date));

        type(d, R.id.deposit_edit_yinhang, "1200");
        type(d, R.id.deposit_edit_xianjin, "35");
        // The total follows the fields as they are typed, without pressing save: 1200 + 35 gives
        // 1235.
        assertEquals("总额(￥): 1235", text(d, R.id.deposit_btn_yu));
        String typedDate = text(d, R.id.deposit_btn_date);
        assertTrue(typedDate, typedDate.matches("日期：\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // Clearing only one of the two fields is enough for the save to be refused.
        type(d, R.id.deposit_edit_xianjin, "");
        d.findViewById(R.id.deposit_btn_save).performClick();
        assertEquals("额度不可为空!", ShadowToast.getTextOfLatestToast());
        type(d, R.id.deposit_edit_xianjin, "40");
        d.findViewById(R.id.deposit_btn_save).performClick();
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        // This date is read after the save, so the next visit can be checked to show this same
        // stamp and not a new one.
        String savedDate = text(d, R.id.deposit_btn_date);
        d.finish();

        // The menu item is clicked again on the same main activity. The new screen must read 1200
        // and 40 back from storage, which total 1240.
        main.findViewById(R.id.main_menu_deposi).performClick();
        DepositActivity again = Flow.follow(main, DepositActivity.class);
        assertEquals("1200", text(again, R.id.deposit_edit_yinhang));
        assertEquals("40", text(again, R.id.deposit_edit_xianjin));
        assertEquals("总额(￥): 1240", text(again, R.id.deposit_btn_yu));
        assertEquals(savedDate, text(again, R.id.deposit_btn_date));
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
