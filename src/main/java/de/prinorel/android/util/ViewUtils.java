package de.prinorel.android.util;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

public class ViewUtils {

    /**
     * Convenience helper to set the view's background to alternating colors.
     *
     * @param index The index of the item.
     * @param v     The view to modify.
     * @param bg1   The even background drawable.
     * @param bg2   The odd background drawable.
     */
    public static void setAlternatingBackground(int index, View v, int bg1, int bg2) {
        // A negative odd index gives -1 here and also gets bg2.
        int modulus = index % 2;

        if (modulus == 0) {
            v.setBackgroundResource(bg1);
        } else {
            v.setBackgroundResource(bg2);
        }
    }

    /**
     * Layout params without margin support are left unchanged.
     */
    public static void setMargins(ViewGroup.LayoutParams p, int l, int t, int r, int b) {
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) p;
            marginParams.setMargins(l, t, r, b);
        }
    }

    public static void loadHtml(WebView webview, String html, String baseUrl) {
        WebSettings settings = webview.getSettings();

        // The default encoding is set too, in addition to the encoding passed with the data.
        settings.setDefaultTextEncodingName("utf-8");
        // Relative links in the HTML resolve against baseUrl. The history URL is left null.
        webview.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
    }

    public static void setImageResourceDelayed(ImageButton view, int resId) {
        // The handler is null while the view is not attached, and then the image change is
        // dropped.
        final Handler viewHandler = view.getHandler();

        if (viewHandler != null) {
            viewHandler.post(new ImageResourceSetter(view, resId));
        }
    }
}
