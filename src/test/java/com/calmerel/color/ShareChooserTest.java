/*
 * Checks ShareChooser's text and image share calls on a Robolectric activity with fake send apps
 * installed. Each test installs components through ShareExample.installApps, makes one share call,
 * then reads back the chooser it started for a result. ShareExample.targets unpacks that chooser
 * with the main EXTRA_INTENT first and the initial intents after it, so list positions in the
 * asserts give the order in which ShareChooser places the apps. The clipboard is checked as well,
 * since the share calls are expected to leave the untagged text there.
 */
package com.calmerel.color;

import static com.calmerel.color.ShareExample.clipboardText;
import static com.calmerel.color.ShareExample.installApps;
import static com.calmerel.color.ShareExample.targets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ShareChooserTest {
    /**
     * Flattened "package/activity" names; installApps registers them, and the asserts compare them
     * against each target's ComponentName.flattenToString().
     */
    private static final String TWITTER = "com.twitter.android/com.twitter.android.composer.ComposerActivity";
    private static final String LINE = "jp.naver.line.android/jp.naver.line.android.activity.selectchooser.SelectChooserActivity";
    private static final String GMAIL = "com.google.android.gm/com.google.android.gm.ComposeActivityGmail";
    private static final String NOTES = "com.example.notes/com.example.notes.NoteActivity";

    /**
     * Built fresh in setUp, so each test starts with its own activity and its own queue of started
     * intents.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Pops the next launch from the shadow's queue, so a second share call in one test is read by
     * a second call here. It also pins the request code that every share call is expected to pass.
     */
    private IntentForResult started() {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        return started;
    }

    /**
     * Needs a target with a component; the placeholder target has none, so that test checks
     * getComponent directly instead.
     */
    private static String component(Intent target) {
        return target.getComponent().flattenToString();
    }

    @Test
    public void textShareOffersListedAppsAndTagsTwitter() throws Exception {
        // NOTES is installed but is expected to be left out, because only listed apps become
        // targets.
        installApps(activity, TWITTER, LINE, NOTES);

        assertTrue(ShareChooser.showChooser("Share", "Subject", "Hi", "u", activity));

        IntentForResult started = started();
        assertEquals("Share", started.intent.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        List<Intent> targets = targets(started.intent);
        // Two targets from three installed apps: TWITTER is the main intent and LINE is the only
        // initial intent.
        assertEquals(2, targets.size());
        assertEquals(TWITTER, component(targets.get(0)));
        // Trace: text "Hi" and url "u" are joined with a newline, and only the TWITTER target gets
        // " #COLOR" inserted after the text, giving "Hi #COLOR\nu".
        assertEquals("Hi #COLOR\nu", targets.get(0).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(LINE, component(targets.get(1)));
        assertEquals("Hi\nu", targets.get(1).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", targets.get(1).getType());
        assertEquals("Subject", targets.get(1).getStringExtra(Intent.EXTRA_SUBJECT));
        // The clipboard gets the untagged form, not the TWITTER text.
        assertEquals("Hi\nu", clipboardText(activity));
    }

    @Test
    public void imageShareSendsTheFileToTheWiderList() throws Exception {
        // GMAIL is expected first here, though TWITTER comes first in the text share.
        installApps(activity, GMAIL, TWITTER, NOTES);

        assertTrue(ShareChooser.showChooserImage("Share", "Subject", "Hi", "u", "/sdcard/color.png", activity));

        List<Intent> targets = targets(started().intent);
        assertEquals(2, targets.size());
        assertEquals(GMAIL, component(targets.get(0)));
        assertEquals("Hi\nu", targets.get(0).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(TWITTER, component(targets.get(1)));
        assertEquals("Hi #COLOR\nu", targets.get(1).getStringExtra(Intent.EXTRA_TEXT));
        // Every image target carries the png type and a file Uri built from the given path,
        // instead of the text type.
        for (Intent target : targets) {
            assertEquals("image/png", target.getType());
            assertEquals(Uri.fromFile(new File("/sdcard/color.png")), target.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        assertEquals("Hi\nu", clipboardText(activity));
    }

    @Test
    public void noListedAppOffersThePlaceholderAndReturnsFalse() throws Exception {
        installApps(activity, NOTES);

        // Returns false even though a chooser is still started and can be read below.
        assertFalse(ShareChooser.showChooserImage("Share", "Subject", "Hi", "u", "/sdcard/color.png", activity));
        List<Intent> targets = targets(started().intent);
        assertEquals(1, targets.size());
        // The placeholder target is recognised by its package alone; it has no component.
        assertEquals("SNS.Not.Found!!", targets.get(0).getPackage());
        assertNull(targets.get(0).getComponent());

        // Gmail is on the image list only.
        installApps(activity, GMAIL);
        // NOTES stays installed on the same activity, and adding GMAIL still gives the text share
        // no match, so it again returns false after launching the placeholder.
        assertFalse(ShareChooser.showChooser("Share", "Subject", "Hi", "u", activity));
        targets = targets(started().intent);
        assertEquals(1, targets.size());
        assertEquals("SNS.Not.Found!!", targets.get(0).getPackage());
    }

    @Test
    public void matchesTheActivityNameIgnoringCaseNotThePackage() throws Exception {
        // Matching uses the activity class name and ignores case: the first app has the LINE
        // package but a generic activity, and the second has another package with "LINE" in its
        // activity name.
        installApps(activity, "jp.naver.line.android/com.example.ShareActivity", "com.example.chat/com.example.chat.LINEShareActivity");

        assertTrue(ShareChooser.showChooser("Share", "Subject", "Hi", "u", activity));

        Intent chooser = started().intent;
        // With one match there are no initial intents, so the single target is found in
        // EXTRA_INTENT.
        assertNull(chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));
        assertEquals("com.example.chat/com.example.chat.LINEShareActivity", component(targets(chooser).get(0)));
    }
}
