/*
 * Walks a first start from NoticeActivity, through LogoActivity's consent dialog and permission
 * request, to MainActivity. It checks each handover and that the main screen then shows a zero
 * balance.
 */
package com.zalnovel.aijizhang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartPassesConsentAndPrivacyToMainScreen() {
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        notice.findViewById(R.id.tv_in_app).performClick();
        LogoActivity logo = Flow.follow(notice, LogoActivity.class);

        // Agreeing in the dialog makes LogoActivity request permissions, which Robolectric records
        // as a started ACTION_REQUEST_PERMISSIONS intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(logo).getNextStartedActivity().getAction());
        String[] asked = shadowOf(logo).getLastRequestedPermission().requestedPermissions;
        shadowOf(logo.getApplication()).grantPermissions(asked);
        // new int[asked.length] is all zeros, which equals PERMISSION_GRANTED, so every requested
        // permission is reported as granted.
        logo.onRequestPermissionsResult(0, asked, new int[asked.length]);
        assertEquals(PackageManager.PERMISSION_GRANTED, logo.checkSelfPermission(asked[0]));

        MainActivity main = Flow.follow(logo, MainActivity.class);
        assertEquals("本月结余\t0.00元",
                ((TextView) main.findViewById(R.id.main_surplus_tv_new)).getText().toString());
    }
}
