/*
 * Holds the helpers the tests share, plus a share() run driven by system properties. installApps
 * registers fake send targets with Robolectric's package manager, targets turns a chooser intent
 * back into an ordered list, and clipboardText reads the primary clip. share() links them: it
 * installs the apps, picks the text or image call depending on whether an image path is set, and
 * prints the launched chooser and clipboard.
 */
package com.calmerel.color;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The start: plays the game engine's part. Robolectric plays the device, a plain Activity stands
 * for the engine's activity, and the share apps given in -Dapps are installed on it. Run by the
 * README's start command; surefire's default includes leave it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {

    /** Installs each "package/activity" pair as an app that takes ACTION_SEND of text/plain and image/png. */
    static void installApps(Activity activity, String... apps) throws Exception {
        // The shadow lets components be registered at run time without any real package behind
        // them.
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        for (String app : apps) {
            // trim lets -Dapps list entries with spaces after the commas; each entry must have the
            // "package/activity" form.
            ComponentName component = ComponentName.unflattenFromString(app.trim());
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            // Both MIME types go on one filter, so every installed app matches both the text share
            // and the image share.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            filter.addDataType("image/png");
            // A component listed twice is added as an activity only once.
            packageManager.addActivityIfNotPresent(component);
            packageManager.addIntentFilterForActivity(component, filter);
        }
    }

    /** The chooser's targets: its main intent, then its initial intents. */
    static List<Intent> targets(Intent chooser) {
        List<Intent> targets = new ArrayList<Intent>();
        // The main intent always comes first; the cast is needed because getParcelableExtra
        // returns an untyped Parcelable here.
        targets.add((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // Null when the chooser has no initial intents, as with a single match; the list then
        // holds only the main intent.
        if (initial != null) {
            for (Parcelable intent : initial) {
                targets.add((Intent) intent);
            }
        }
        return targets;
    }

    /**
     * Expects a primary clip whose first item has text, so call it only after a share call has set
     * the clipboard.
     */
    static String clipboardText(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void share() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Comma-separated components. The blank default installs nothing, which leads to the
        // placeholder result seen in the tests.
        String apps = System.getProperty("apps", "");
        if (!apps.isBlank()) {
            installApps(activity, apps.split(","));
        }
        String title = System.getProperty("title", "Share");
        String subject = System.getProperty("subject", "");
        String text = System.getProperty("text", "");
        String url = System.getProperty("url", "");
        // An empty path selects the text share; any other value selects the image share with that
        // path.
        String image = System.getProperty("image", "");

        boolean res = image.isEmpty()
                ? ShareChooser.showChooser(title, subject, text, url, activity)
                : ShareChooser.showChooserImage(title, subject, text, url, image, activity);

        // Read straight from the shadow, without the request code check the tests make, so the
        // code is printed here instead.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("returned: " + res);
        System.out.println("request code: " + started.requestCode);
        System.out.println("chooser title: " + started.intent.getCharSequenceExtra(Intent.EXTRA_TITLE));
        for (Intent target : targets(started.intent)) {
            ComponentName component = target.getComponent();
            // The placeholder target has no component, so its package is printed in its place.
            System.out.println("target: " + (component != null ? component.flattenToString() : target.getPackage())
                    + " type=" + target.getType());
            System.out.println("  EXTRA_TEXT: " + target.getStringExtra(Intent.EXTRA_TEXT));
            System.out.println("  EXTRA_STREAM: " + target.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        System.out.println("clipboard: " + clipboardText(activity));
    }
}
