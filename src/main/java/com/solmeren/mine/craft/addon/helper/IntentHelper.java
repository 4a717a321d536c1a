/*
 * Starts activities that leave the app's main flow: store pages, the More screen, and opening a
 * downloaded mod in the game whose package name MCPE holds. isExistMcpe checks whether that game
 * is installed. startMcpeMod relies on DownloadService.getFile resolving the same file the
 * download wrote, and on a FileProvider declared under the package name plus ".provider". Without
 * that provider, getUriForFile throws.
 */
package com.solmeren.mine.craft.addon.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.solmeren.mine.craft.addon.activity.MoreActivity;
import com.solmeren.mine.craft.addon.service.DownloadService;

public class IntentHelper {

    private static final String MCPE = "com.mojang.minecraftpe";

    /**
     * Opens the package's page in the store app, or on the store's web site where no store app
     * answers.
     */
    public static void startGp(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // This fallback can still throw ActivityNotFoundException if nothing handles web links
            // either.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void startGpThis(Context context) {
        startGp(context, context.getPackageName());
    }

    public static void startGpMcpe(Context context) {
        startGp(context, MCPE);
    }

    public static void startMore(Context context) {
        context.startActivity(new Intent(context, MoreActivity.class));
    }

    public static boolean isExistMcpe(Context context) {
        try {
            // Flag 0 asks for no extra details, because only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(MCPE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the file that DownloadService saved for this url to the game.
     */
    public static void startMcpeMod(Context context, String url) {
        final Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", DownloadService.getFile(url));
        // The read grant lets the game open the content uri. setPackage limits the intent to the
        // game, so without the game installed the start throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .setPackage(MCPE));
    }
}
