/*
 * Runs a task only while a network connection is active. Otherwise it shows an alert whose OK
 * button repeats the check and whose cancel button runs an optional cancel action. Retrying loops
 * through runOrAlert until the device is online or the user cancels.
 */
package de.prinorel.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.prinorel.android.cdf.StringIds;

public class NetworkHelper {

    private static final String tag = NetworkHelper.class.getName();

    public static void runWhenOnline(Context context, Runnable task) {
        runOrAlert(context, task, null, StringIds.network_helper_alert_no_connection_label, StringIds.network_helper_alert_no_connection_msg);
    }

    private static void runTask(Runnable task) {
        // A Thread is started on its own thread, so handing the same Thread over again after it
        // has started throws IllegalThreadStateException. Other runnables run on the caller's
        // thread.
        if (task instanceof Thread) {
            ((Thread)task).start();
        } else {
            task.run();
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is null, which is treated as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    static void runOrAlert(Context context, Runnable task, Runnable cancelAction, int titleResId, int messageResId) {
        if (isOnline(context)) {
            runTask(task);
        } else {
            // Without a cancel action, the shared cancelButton is used, which has no listener.
            DialogButton cancel = cancelAction != null ?
                    new DialogButton(android.R.string.cancel, new RunnableClickListener(cancelAction)) :
                    DialogUtils.cancelButton;

            DialogUtils.showAlert(context, titleResId, messageResId,
                    new DialogButton(android.R.string.ok, new RetryClickListener(context, task, cancelAction, titleResId, messageResId)), cancel);
        }
    }
}
