/*
 * Shows a privacy consent dialog on first launch and, once it is accepted, opens a remote page in
 * a configured in-app web viewer. Later launches skip the dialog and open the viewer after one
 * second. A first-run flag in shared preferences chooses the path. Each finished page load calls
 * Review, which may request the in-app review flow, rate-limited by a timestamp kept in a second
 * preferences file.
 */
package com.norvemex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.DialogTitle;
import androidx.multidex.MultiDex;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.thefinestartist.finestwebview.FinestWebView;
import com.thefinestartist.finestwebview.listeners.WebViewListener;

import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * Read from the package's versionName in onCreate and sent as a query parameter, so it must be
     * set before showWebPage runs.
     */
    String app_version;
    SharedPreferences prefs = null;
    /**
     * Counts finished page loads since the viewer was last opened; it is null until showWebPage
     * sets it to zero, and Review relies on that.
     */
    private Integer view_page_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MultiDex.install(this);
        super.onCreate(savedInstanceState);

        // Get App version from manifest
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            app_version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            app_version = "unknow";
        }

        // Get Shared Preferences
        prefs = getSharedPreferences("com.norvemex", MODE_PRIVATE);

        // Launch or show privacy dialog
        if (prefs.getBoolean("firstrun", true)) {
            // A missing flag counts as a first run, so a fresh install sees the dialog before any
            // page loads.
            showPrivacyDialog(this);
        } else {
            // Later runs open the viewer 1000 ms after creation, posted to the main looper.
            new Handler(Looper.getMainLooper()).postDelayed(() -> showWebPage(this), 1000);
        }
    }

    private void showWebPage(Context context) {
        // Restarting the count here makes the review thresholds in Review apply per viewer
        // opening, not across openings.
        view_page_count = 0;
        String url = "https://www.ancient-verse-reader.example/api/?app=android&ver=" + app_version;
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // Only the first locale's country is checked: CN gets one lang value, and every other
        // country, even an empty one, gets the other.
        if (locale.getCountry().equals("CN")) {
            url += "&lang=cs";
        } else {
            url += "&lang=ct";
        }
        // Hides the close and menu icons and the URL, disables file access from pages, and caches
        // under the app cache directory, serving cached content before the network.
        new FinestWebView(this)
                .titleDefault("中國古詩文精讀")
                .disableIconClose(true)
                .webViewBuiltInZoomControls(true)
                .showUrl(false)
                .webViewAppCachePath(getCacheDir().getAbsolutePath() + "/webViewCache")
                .webViewAppCacheEnabled(true)
                .webViewCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
                .showIconClose(false)
                .showIconMenu(false)
                .showMenuShareVia(false)
                .showMenuCopyLink(false)
                .showMenuOpenWith(false)
                .toolbarScrollFlags(0)
                .webViewAllowFileAccess(false)
                .webViewAllowContentAccess(true)
                .webViewAllowUniversalAccessFromFileURLs(false)
                .webViewAllowFileAccessFromFileURLs(false)
                .addWebViewListener(new WebViewListener() {
                    @Override
                    public void onPageStarted(String url) {
                    }

                    @Override
                    public void onPageFinished(String url) {
                        Review();
                    }
                })
                .show(url);
    }

    /**
     * Touching outside does not dismiss the dialog, so the user must choose confirm or cancel; the
     * button margins are set only after it is shown.
     */
    private void showPrivacyDialog(Context context) {
        AlertDialog alert = new AlertDialog.Builder(context).create();
        DialogTitle dialogTitle = new DialogTitle(context);
        dialogTitle.setText(R.string.privacy_title);
        dialogTitle.setPadding(32, 32, 32, 0);
        dialogTitle.setGravity(Gravity.CENTER);
        dialogTitle.setTextSize(20f);
        alert.setCustomTitle(dialogTitle);
        TextView textView = new TextView(context);
        int padding = (int) context.getResources().getDimension(R.dimen.margin_32dp);
        int padding_top = (int) context.getResources().getDimension(R.dimen.margin_8dp);
        textView.setPadding(padding, padding_top, padding, 0);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(R.string.privacy_desc);
        alert.setView(textView);
        alert.setCanceledOnTouchOutside(false);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
                // The flag is cleared only on confirm, so a user who cancels sees the dialog again
                // on the next launch.
                prefs.edit().putBoolean("firstrun", false).apply();
                showWebPage(context);
            }
        });
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
                finish();
            }
        });
        alert.show();
        // The buttons are read after show() because their views exist only once the dialog is
        // shown; each gets a 100-pixel margin on its inner side and zero elsewhere.
        Button btnPos = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        ViewGroup.MarginLayoutParams posLayoutParams = (ViewGroup.MarginLayoutParams) btnPos.getLayoutParams();
        posLayoutParams.topMargin = 0;
        posLayoutParams.bottomMargin = 0;
        posLayoutParams.leftMargin = 0;
        posLayoutParams.rightMargin = 100;
        btnPos.setLayoutParams(posLayoutParams);
        Button btnNeg = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
        ViewGroup.MarginLayoutParams negLayoutParams = (ViewGroup.MarginLayoutParams) btnNeg.getLayoutParams();
        negLayoutParams.topMargin = 0;
        negLayoutParams.bottomMargin = 0;
        negLayoutParams.leftMargin = 100;
        negLayoutParams.rightMargin = 0;
        btnNeg.setLayoutParams(negLayoutParams);
    }

    /**
     * Only the 3rd and 7th load of a viewer session consult the stored date. The first such load
     * ever just stores the time; later ones request the review flow once a day has passed and then
     * store the new time.
     */
    private void Review() {

        boolean wantToShowRateDialog = false;
        view_page_count += 1;
        if (view_page_count == 3 || view_page_count == 7) {
            Date newDate = new Date();
            final SharedPreferences sp = getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            if (sp.getLong("last_rating_date", 0) == 0) {
                edit.putLong("last_rating_date", newDate.getTime());
            } else {
                // Example: a stored 1,000,000 ms and a current 87,400,000 ms differ by 86,400,000
                // ms, exactly 24*60*60*1000, so the flow is requested and the current time is
                // stored.
                Date lastDate = new Date(sp.getLong("last_rating_date", 0));
                // Ask for a review at most once a day
                if (newDate.getTime() - lastDate.getTime() >= 24 * 60 * 60 * 1000) {
                    wantToShowRateDialog = true;
                    edit.putLong("last_rating_date", newDate.getTime());
                }
            }
            // Applied in every branch, even when nothing was put, before any review request
            // starts.
            edit.apply();
            if (wantToShowRateDialog) {
                ReviewManager manager = ReviewManagerFactory.create(MainActivity.this);
                manager.requestReviewFlow().addOnCompleteListener(task -> {
                    // A failed request ends silently, and the empty listener ignores the launched
                    // flow's outcome, so nothing is recorded.
                    if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                        flow.addOnCompleteListener(task1 -> {
                        });
                    }
                });
            }
        }
    }
}
