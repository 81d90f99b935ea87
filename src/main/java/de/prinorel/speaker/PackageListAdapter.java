/*
 * Adapts the list of raw package Maps into package rows, showing icon, version marker, texts, size
 * and download progress. Data comes from CDFApplication.requestPackages through
 * PackageListCallback, which replaces the items and notifies the list. Automatic notification is
 * switched off, so that explicit call is what refreshes the view. The static bindView fills any
 * view that has the package ids, which lets PackageInfoActivity reuse the same binding for its
 * detail screen.
 */
package de.prinorel.speaker;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.calnovan.Ints;
import de.calnovan.Strings;
import de.prinorel.android.cdf.CDFApplication;
import de.prinorel.android.cdf.FilteredListAdapter;
import de.prinorel.android.cdf.ListFilter;
import de.prinorel.android.cdf.ViewProvider;
import de.prinorel.android.cdf.ViewWrapperProvider;
import de.prinorel.android.util.NetworkHelper;
import de.prinorel.android.util.ViewUtils;
import de.prinorel.cdf.cache.model.ContentPackage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackageListAdapter extends FilteredListAdapter {
    static final String TAG = PackageListAdapter.class.getName();

    /**
     * Two loaders, one with a color filter and one without. bindView picks between them with its
     * applyColorFilter argument.
     */
    private static final PackageIconLoader filteringIconLoader = new PackageIconLoader(true);
    private static final PackageIconLoader plainIconLoader = new PackageIconLoader(false);
    /**
     * Applied by the base adapter to the raw list, removing the config entry through
     * filterLicensed.
     */
    private static final ListFilter licenseFilter = new NoLicenseCheckFilter();

    PackageListAdapter(final Context context, final List rawData) {
        super(context, R.layout.package_item, rawData, licenseFilter, null);
        // With automatic notification off, changes to the items are shown only after an explicit
        // notifyDataSetChanged, as PackageListCallback does.
        setNotifyOnChange(false);
    }

    /**
     * Each view is looked up and filled only if the layout contains it. That lets list rows and
     * the detail screen share this method with different layouts.
     */
    public static void bindView(final ViewProvider view, final ContentPackage packageItem, boolean applyColorFilter) {
        ImageView imageView = (ImageView) view.findViewById(R.id.package_image);
        if (imageView != null) {
            if (applyColorFilter)
                filteringIconLoader.load(imageView, packageItem);
            else
                plainIconLoader.load(imageView, packageItem);
        }

        ImageView iconView = (ImageView) view.findViewById(R.id.version_number);
        if (iconView != null) {
            // The number is parsed from a segment of the product id split at '_', falling back to
            // 0. For example, a parsed value of 12 selects cell_v2, while 10 or an unparsable
            // segment selects cell_v1.
            int number = Ints.parseIntOr(Strings.nthSegment(packageItem.getProductId(), '_', -1), 0);
            iconView.setImageResource(number <= 10 ? R.drawable.cell_v1 : R.drawable.cell_v2);
        }

        TextView headlineView = (TextView) view.findViewById(R.id.package_headline);
        if (headlineView != null)
            headlineView.setText(packageItem.getHeadline());

        TextView subtitleView = (TextView) view.findViewById(R.id.package_subtitle);
        if (subtitleView != null)
            subtitleView.setText(packageItem.getSubtitle());

        WebView textView = (WebView) view.findViewById(R.id.package_text);

        if (textView != null) {
            Resources resources = view.getResources();

            // The background color and font size are taken from resources before the package HTML
            // is loaded into the WebView.
            textView.setBackgroundColor(resources.getColor(R.color.light_grey));
            textView.getSettings().setDefaultFontSize(resources.getDimensionPixelSize(R.dimen.pp_info_text_size));
            textView.getSettings().setSupportZoom(false);

            ViewUtils.loadHtml(textView, packageItem.getText(), null);
        }

        TextView sizeView = (TextView) view.findViewById(R.id.package_data_size);
        if (sizeView != null) {
            Number dataSize = packageItem.getDataSize();

            DecimalFormat format = new DecimalFormat("0.0");
            // Converts the byte count into megabytes with one decimal. For example, 5242880 gives
            // "5.0 MB". The data size must not be null here.
            sizeView.setText(format.format(dataSize.doubleValue() / 1048576.0) + " MB");
        }
    }

    /**
     * Returns a new list without entries whose product id equals the config literal. Entries with
     * a null product id are kept, and the input list is not changed.
     */
    static List filterLicensed(final List data) {
        List<Map> result = new ArrayList<Map>(data.size());

        for (Object o : data) {
            Map map = (Map) o;
            String productId = ContentPackage.productIdOf(map);

            if (!"de.prinorel.Config.noLicenseCheck".equals(productId))
                result.add(map);
        }

        return result;
    }

    /**
     * Possibly triggers a load of the items when less than 2 items have been loaded.
     *
     * @param context is used to check whether the device is online
     */
    public void ensureLoaded(final Context context) {
        // Fewer than two items triggers a load, which matches PackageListCallback syncing
        // purchases only when more than one package arrives.
        if (getCount() < 2)
            loadPackages(context);
    }

    /**
     * Does nothing when offline. When online, the request is answered through PackageListCallback,
     * which replaces this adapter's items.
     */
    public void loadPackages(final Context context) {
        if (NetworkHelper.isOnline(context)) {
            PackageListCallback listener = new PackageListCallback(this);
            CDFApplication.getInstance().requestPackages(listener, true);
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        Map packageItemData = (Map) getItem(position);

        ContentPackage packageItem = new ContentPackage(packageItemData);

        View itemView;
        // New rows are inflated from the application's inflater. A recycled row keeps its views
        // but still shows the previous item's content.
        if (convertView == null) {
            LayoutInflater inflater = CDFApplication.getInstance().getLayoutInflater();
            itemView = inflater.inflate(R.layout.package_item, null);
        } else {
            itemView = convertView;
            // ---------------------------------------------------------------------
            // image
            //
            View imageView = convertView.findViewById(R.id.package_image);
            // Resets the recycled row's image with the filtering loader, the same one bindView
            // uses for list rows, before the new item is bound.
            if (imageView != null)
                filteringIconLoader.reset(imageView);
        }

        // Alternates row colors by position, so the row's own position decides the color and not
        // its recycle history.
        ViewUtils.setAlternatingBackground(position, itemView, R.color.even_row_item, R.color.odd_row_item);

        bindView(new ViewWrapperProvider(itemView), packageItem, true);
        // The raw Map is stored as the row tag, which lets a row be matched back to its package.
        itemView.setTag(packageItemData);

        // ---------------------------------------------------------------------
        // progress indicator
        //
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.package_progressbar);
        TextView dpTxt = (TextView) itemView.findViewById(R.id.package_progress_text);

        int progressBarVisibility;

        // Only queued packages show the bar and text. Queued packages that are not the current
        // download get the "download follows" text and zero progress, while the current one keeps
        // the values set by the progress runnables.
        if (CDFApplication.getInstance().getPackageDownloader().isQueued(packageItemData)) {
            // if indownload

            if (!CDFApplication.getInstance().getPackageDownloader().isCurrentProduct(packageItemData)) {
                // if not running yet
                dpTxt.setText(parent.getContext().getString(R.string.download_follows));
                progressBar.setProgress(0);
            }

            // The maximum is the package data size, so progress values are in the same unit as
            // getDataSize.
            progressBar.setMax(packageItem.getDataSize().intValue());
            progressBarVisibility = View.VISIBLE;
        } else {
            progressBarVisibility = View.GONE;
        }

        progressBar.setVisibility(progressBarVisibility);
        dpTxt.setVisibility(progressBarVisibility);

        return itemView;
    }
}
