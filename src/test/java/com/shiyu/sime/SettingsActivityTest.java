/*
 * Checks that SettingsActivity's status line tracks the secure input-method settings while it is
 * open, and that its enable button opens the system input method settings. The status is checked
 * in order: not enabled, enabled but not chosen, then chosen as current. Each step writes a
 * setting, announces the change on that setting's URI, and idles the main looper so the activity's
 * update runs before the assertion.
 */
package com.shiyu.sime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher screen follows the secure settings while it runs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void statusFollowsEnablingAndChoosing() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        assertTrue(activity.status.getText().toString().contains("未启用"));
        ContentResolver resolver = activity.getContentResolver();
        // The short flattened component name is the form written into both settings below.
        String id = new ComponentName(activity, SimeService.class).flattenToShortString();
        // Another entry comes first, separated by ':', so the activity must find its id inside the
        // list, not only as the whole value.
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_INPUT_METHODS, "other/.Ime:" + id);
        // The change is announced explicitly so registered observers run; idle then delivers it on
        // the main thread.
        resolver.notifyChange(Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.status.getText().toString().contains("尚未选为"));
        Settings.Secure.putString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD, id);
        resolver.notifyChange(Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.status.getText().toString().contains("已选为当前"));
    }

    @Test
    public void theFirstButtonOpensTheInputMethodSettings() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        activity.enable.performClick();
        // The shadow records started intents, so the button's intent can be read without launching
        // anything.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
