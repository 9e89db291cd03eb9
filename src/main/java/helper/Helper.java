package helper;

import activity.TabBarWithCustomStack;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import se.healthwatch.nativeapp.HealthWatch.R;

/**
 * Static helpers shared by the screens.
 */
public class Helper {

    /**
     * Shows fragment in the current tab above the present screen: it is pushed on that tab's
     * stack and replaces the container. Safe from any thread; the work runs on the UI thread.
     */
    public static void replaceMyHealth(final FragmentManager fragmentManager, final Fragment fragment) {
        Runnable replace = new Runnable() {
            @Override
            public void run() {
                TabBarWithCustomStack.customBackStack.get(TabBarWithCustomStack.currentTab).push(fragment);
                fragmentManager.beginTransaction().replace(R.id.tab_content, fragment).commitAllowingStateLoss();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            replace.run();
        } else {
            new Handler(Looper.getMainLooper()).post(replace);
        }
    }

    public static int dpToPx(Resources resources, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Opens the mail app with a new mail to the given address; subject may be null.
     */
    public static void gotoMail(Activity activity, String to, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        activity.startActivity(intent);
    }
}
