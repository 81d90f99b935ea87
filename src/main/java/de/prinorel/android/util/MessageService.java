package de.prinorel.android.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

/**
 * Shows toasts through startService, so callers on any thread reach onStart, which runs on the
 * main thread.
 */
public class MessageService extends Service {

    /**
     * Must be set through setContext before any helper that builds an intent or reads resources.
     * Otherwise those helpers fail with a NullPointerException.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void showFormattedToast(int duration, int resId, Object... formatArgs) {
        Context context = getContext();
        // The resource string is formatted with formatArgs before it goes into the intent.
        String msg = context.getResources().getString(resId, formatArgs);
        Intent intent = buildIntent(msg);
        intent.putExtra("TOAST_LENGTH", duration);
        context.startService(intent);
    }

    public static void showToastWithLength(int duration, String msg) {
        Intent intent = buildIntent(msg);
        intent.putExtra("TOAST_LENGTH", duration);
        getContext().startService(intent);
    }

    public static void showToastResource(int resId, Object... formatArgs) {
        Context context = getContext();
        String msg = context.getResources().getString(resId, formatArgs);
        showToast(msg);
    }

    /**
     * Prepares the application's GUI {@linkplain Toast toast} handler.
     *
     * @param context The GUI or service context to display the toast in.
     */
    public static void setContext(Context context) {
        MessageService.context = context;
    }

    /**
     * Shows a {@linkplain Toast toast} message.
     *
     * @param context The GUI or service context to display the toast in.
     * @param msg     The toast message.
     */
    public static void showMessage(Context context, String msg) {
        // A null context falls back to the service path, which needs setContext.
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } else {
            showToast(msg);
        }
    }

    /**
     * Shows a {@linkplain Toast toast} message.
     * The default {@linkplain #setContext(Context) toast handler} must be
     * prepared before being able to show a toast.
     *
     * @see #setContext(android.content.Context)
     */
    public static void showToast(String msg) {
        Intent intent = buildIntent(msg);
        getContext().startService(intent);
    }

    private static Intent buildIntent(String msg) {
        // This action must match the check in handleIntent, or the message is ignored.
        Intent intent = new Intent("de.prinorel.android.DISPLAY_TOAST_MSG");

        intent.setClass(getContext(), MessageService.class);

        intent.putExtra("TOAST_MSG", msg);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            handleIntent(intent, startId);
        }
    }

    public void handleIntent(Intent intent, int startId) {
        String action = intent.getAction();
        if ("de.prinorel.android.DISPLAY_TOAST_MSG".equals(action)) {
            // Without TOAST_LENGTH, the toast uses LENGTH_LONG.
            Toast.makeText(this, intent.getStringExtra("TOAST_MSG"), intent.getIntExtra("TOAST_LENGTH", Toast.LENGTH_LONG)).show();
        }
    }
}
