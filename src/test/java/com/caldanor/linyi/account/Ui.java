package com.caldanor.linyi.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

/** Short steps the account tests repeat: opening a screen, typing, tapping, the latest toast, the form sent. */
final class Ui {

    private Ui() {
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** The form fields of the last request to path, or null when none came; it must have come over https. */
    static Map<String, String> sent(BackendServer server, String path) {
        BackendServer.Recorded r = server.last(path);
        Assert.assertTrue(path + " came over http", r == null || r.secure);
        return r == null ? null : r.form;
    }
}
