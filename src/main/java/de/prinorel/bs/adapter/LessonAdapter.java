/*
 * Shows the lessons of one content package as rows with an image, a headline and a subtitle. The
 * application's store manager, cast to BundledContentManager, builds the lesson list once from the
 * package map. getView keeps a LessonViewHolder as each row's tag and returns a recycled row
 * untouched when it already shows the requested position. Otherwise it decodes the lesson image
 * from its resource stream on each bind.
 */
package de.prinorel.bs.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.prinorel.android.cdf.CDFApplication;
import de.prinorel.android.util.BitmapUtils;
import de.prinorel.android.util.ViewUtils;
import de.prinorel.speaker.BundledContentManager;
import de.prinorel.speaker.CdfMediaLoader;
import de.prinorel.bs.res.Color;
import de.prinorel.bs.res.Id;
import de.prinorel.bs.res.Layout;
import de.prinorel.cdf.cache.model.Article;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

public class LessonAdapter extends ArrayAdapter {
    /**
     * Throws ClassCastException if the application's store manager is not a BundledContentManager.
     */
    private static List loadLessons(Map pkg) {
        return loadLessons((BundledContentManager) CDFApplication.getInstance()
                .getStoreManager(), pkg);
    }

    private static List loadLessons(BundledContentManager loader, Map pkg) {
        return loader.buildContentList(pkg);
    }

    /**
     * Creates a new instance of LessonAdapter.
     */
    public LessonAdapter(Context ctx, Map pkg) {
        super(ctx, Layout.lesson_item, 0, loadLessons(pkg));
    }

    @Override
    public View getView(int position, View cache, ViewGroup root) {
        View view;
        Article lesson;
        LessonViewHolder holder;

        lesson = (Article) getItem(position);
        if (cache == null) {
            LayoutInflater inflater;

            inflater = CDFApplication.getInstance().getLayoutInflater();
            view = inflater.inflate(Layout.lesson_item, null);
            holder = new LessonViewHolder();
            holder.image = (ImageView) view.findViewById(Id.lesson_image);
            holder.headline = (TextView) view.findViewById(Id.lesson_headline);
            holder.subtitle = (TextView) view.findViewById(Id.lesson_subtitle);
            view.setTag(holder);
        } else {
            holder = (LessonViewHolder) cache.getTag();
            // This shortcut skips the image decode; new holders start at position -1, so a freshly
            // inflated row always binds.
            if (holder.position == position)
                return cache;
            view = cache;
        }
        holder.position = position;
        ViewUtils.setAlternatingBackground(position, view, Color.even_row_item,
                Color.odd_row_item);
        BitmapDrawable drawable = null;
        // If the resource file is missing, the error is only logged and drawable stays null.
        try {
            drawable =
                    BitmapUtils.decodeDrawable(CdfMediaLoader.openResourceStream(lesson));
        } catch (FileNotFoundException ex) {
            Log.e("LessonsAdapter", ex.getMessage());
        }
        // Passing null clears the image, so a recycled row never keeps the previous lesson's
        // picture when decoding fails.
        holder.image.setImageDrawable(drawable);
        holder.headline.setText(lesson.getHeadline());
        holder.subtitle.setText(lesson.getSubtitle());
        return view;
    }
}
