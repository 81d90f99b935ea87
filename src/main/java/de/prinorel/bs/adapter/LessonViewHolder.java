/*
 * Caches one lesson row's child views and the position they currently show.
 */
package de.prinorel.bs.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class LessonViewHolder {
    ImageView image;
    TextView headline;
    TextView subtitle;
    int position = -1;
}
