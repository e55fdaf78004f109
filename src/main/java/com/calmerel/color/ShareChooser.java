/*
 * Opens a system share chooser limited to selected apps, for plain text or for a PNG file. Each
 * method copies text and url to the clipboard on the UI thread. It then asks the package manager
 * for activities that handle ACTION_SEND of its MIME type, keeps those whose lowercased class name
 * contains a filter word, and gives each one an explicit-component copy of the intent. The chooser
 * is started for a result with request code 1000, and the boolean return reports whether any app
 * matched.
 */
package com.calmerel.color;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareChooser {


    /**
     * Returns false when no activity matched; a chooser is still launched, with a placeholder
     * target.
     */
    public static boolean showChooser(final String title, final String subject, final String text, final String url, final Activity activity) {
        boolean res = true;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        final String mess = text + "\n" + url;
        // Queued through runOnUiThread, so when called from another thread the clipboard may be
        // set after this method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipMgr = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("plain_test", mess);
                clipMgr.setPrimaryClip(clipData);
            }
        });
        ArrayList<Intent> targets = new ArrayList<Intent>();
        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(sendIntent, 0);
        int share = 0;
        for (ResolveInfo info : apps) {
            // Lowercasing makes the match case-insensitive; the bare word line matches any class
            // name that contains it, such as one ending in OnlineActivity.
            String activityName = info.activityInfo.name.toLowerCase();

            if (activityName.contains("twitter.android.composer") || activityName.contains("line")) {
                Intent target = new Intent(sendIntent);
                if (activityName.contains("twitter")) {
                    // Twitter gets a hashtag before the url: text Hi and url u give Hi #COLOR, a
                    // newline, then u.
                    target.putExtra(Intent.EXTRA_TEXT, text + " #COLOR\n" + url);
                } else {
                    target.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
                }
                target.setPackage(info.activityInfo.packageName);
                // Setting the exact class makes each target open that one activity rather than any
                // activity in the package.
                target.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                targets.add(target);
                share++;
            }
        }
        // Guarantees at least one element, so remove(0) below cannot fail on an empty list.
        if (share == 0) {//アプリが無かった場合
            Intent target = new Intent(sendIntent);
            target.setPackage("SNS.Not.Found!!");
            targets.add(target);
            res = false;
        }

        // The first target becomes the chooser's main intent and the rest are shown as extra
        // initial intents; with three matches, that is one plus two.
        Intent chooser = Intent.createChooser(targets.remove(0), title);
        if (targets.size() > 0) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[]{}));
        }

        activity.startActivityForResult(chooser, 1000);
        return res;
    }


    /**
     * Same flow as showChooser, but with image/png, a wider filter, and textureUrl attached as a
     * stream.
     */
    public static boolean showChooserImage(final String title, final String subject, final String text, final String url, final String textureUrl, final Activity activity) {
        boolean res = true;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/png");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        final String mess = text + "\n" + url;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipMgr = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("plain_test", mess);
                clipMgr.setPrimaryClip(clipData);
            }
        });
        ArrayList<Intent> targets = new ArrayList<Intent>();
        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(sendIntent, 0);
        int share = 0;
        for (ResolveInfo info : apps) {
            String activityName = info.activityInfo.name.toLowerCase();

            if (activityName.contains("facebook") || activityName.contains("twitter.android.composer") || activityName.contains("line") || activityName.contains("gmail") || activityName.contains("instagram") || activityName.contains("whatsapp") || activityName.contains("pinterest")) {
                Intent target = new Intent(sendIntent);
                if (activityName.contains("twitter")) {
                    target.putExtra(Intent.EXTRA_TEXT, text + " #COLOR\n" + url);
                } else {
                    target.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
                }

                // textureUrl is read as a local file path and sent as a file: scheme Uri.
                target.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(textureUrl)));

                target.setPackage(info.activityInfo.packageName);
                target.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                targets.add(target);
                share++;
            }
        }
        if (share == 0) {//アプリが無かった場合
            Intent target = new Intent(sendIntent);
            target.setPackage("SNS.Not.Found!!");
            targets.add(target);
            res = false;
        }

        Intent chooser = Intent.createChooser(targets.remove(0), title);
        if (targets.size() > 0) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[]{}));
        }

        activity.startActivityForResult(chooser, 1000);
        return res;
    }
}
