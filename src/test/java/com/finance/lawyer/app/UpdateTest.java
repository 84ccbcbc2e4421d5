/*
 * Checks the update dialog in two cases. With 1.0.0 published, the Settings version row shows the
 * already-latest dialog. With 1.0.1 published, Home offers a non-forced update whose download runs
 * to 100% progress, then fails because the bytes are no APK of this app, and the buttons come
 * back. tearDown republishes 1.0.0 with no file, so later tests find nothing newer.
 */
package com.finance.lawyer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;

import com.finance.lawyer.R;
import com.finance.lawyer.center.activity.SettingsActivity;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** U1–U3: the update check on Home and from Settings, the download with progress, its failure. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @After
    public void tearDown() {
        Host.backend().publishApp("1.0.0", null, false, "");
    }

    /** U2: Settings' version row with nothing newer answers "already latest"; confirm closes it. */
    @Test
    public void manualCheckSaysLatest() {
        Host.login();
        SettingsActivity settings = Host.launch(SettingsActivity.class);
        settings.versionLayout.performClick();
        // The check runs in the background, so the dialog is awaited before its texts are read.
        Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("当前版本1.0.0，已是最新版本"));
        // Confirm dismisses the dialog rather than opening any download.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    /** U1 + U3: Home finds 1.0.1; the download runs with progress, the bytes are no APK of this app: "下载失败", the buttons return. */
    @Test
    public void homeFindsUpdateAndFailedDownloadRestoresButtons() {
        // The published file is 64 × 1024 = 65536 zero bytes, with the forced flag false.
        Host.backend().publishApp("1.0.1", new byte[64 * 1024], false, "");
        Host.login();
        Host.launch(HomeActivity.class);
        Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("当前版本1.0.0，发现新版本1.0.1"));
        View buttons = dialog.findViewById(R.id.ll_normal_update_root);
        // Because the update is not forced, the force button is hidden and the normal buttons row
        // is used.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_force_update).getVisibility());
        dialog.findViewById(R.id.tv_download_update).performClick();
        Host.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // Full progress shows the whole file arrived, so the failure comes from checking the file,
        // not from the transfer.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.app_upgrade_progressbar)).getProgress());
        // After the failure, the normal buttons are visible again and the download area is hidden.
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_download_root).getVisibility());
    }
}
