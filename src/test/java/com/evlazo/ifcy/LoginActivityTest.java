/*
 * Checks the app's entry point under Robolectric: the running application is IFCYApplication, the
 * package's launch Intent names LoginActivity, and tapping login with the account field left empty
 * shows a dialog asking for the account.
 */
package com.evlazo.ifcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.evlazo.ifcy.application.IFCYApplication;
import com.evlazo.ifcy.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherOpensLoginAndAnEmptyAccountIsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof IFCYApplication);
        // The launcher Intent comes from the manifest, so this checks which activity the manifest
        // marks as the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        // Built from the launch Intent, as the launcher would start it; the fields are left empty.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        activity.findViewById(R.id.btnLogin).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请输入账号或手机！", shadowOf(dialog).getMessage().toString());
    }
}
