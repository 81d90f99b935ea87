/*
 * Builds a fixed credits list whose entries are maps with "title", "text" and "link" keys,
 * choosing one of two sets by the application's package name. The list is built once at
 * construction. getView inflates a row only when no recycled view is offered, colours the row by
 * position parity and fills two text views from the entry's title and text.
 */
package de.prinorel.bs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.prinorel.android.cdf.CDFApplication;
import de.prinorel.android.util.ViewUtils;
import de.prinorel.bs.res.Color;
import de.prinorel.bs.res.Id;
import de.prinorel.bs.res.Layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoAdapter extends ArrayAdapter {
    /**
     * Capacity 8 matches the larger set, which adds eight entries; the other set adds four.
     */
    private static List buildItems(Context ctx) {
        final List content;
        content = new ArrayList(8);
        // The US edition is identified by its package name.
        if ("de.prinorel.bs.us".equals(ctx.getPackageName()))
            buildUsaItems(content);
        else
            buildGermanItems(content);
        return content;
    }

    private static void buildGermanItems(List list) {
        list.add(createItem("Besser Sprechen", "©2011 Sample Software GmbH",
                "http://www.speech-app.example"));
        list.add(createItem("Martin Keller", "Idee",
                "http://www.keller-ideas.example"));
        list.add(createItem("Thomas Lindner", "Sprecher",
                "http://de.m.wikipedia.org/wiki/Thomas_Lindner"));
        list.add(createItem("Sabine Krause", "Übungen",
                "http://www.presentation-coaching.example/sabine-krause.htm"));
        list.add(createItem("Frank Berger", "Model (m)",
                "http://de.m.wikipedia.org/wiki/Frank_Berger"));
        list.add(createItem("Anna Richter", "Model (w)",
                "http://www.anna-richter.example/"));
        list.add(createItem("Lukas Hoffmann", "Fotos",
                "http://www.lukas-hoffmann.example"));
        list.add(createItem("Ernst Jandl",
                "Poetische Werke, hrsg. von Klaus Siblewski\n" +
                        "@1997 Luchterhand Literaturverlag, München, in der " +
                        "Verlagsgruppe Random House GmbH", null));
    }

    private static void buildUsaItems(List list) {
        list.add(createItem("A better speaker", "©2012 Sample Software GmbH",
                "http://www.sample-software.example/apps/a-better-speaker.html"));
        list.add(createItem("Martin Keller", "Idea",
                "http://www.keller-ideas.example"));
        list.add(createItem("Peter Brooks", "Speaker",
                "http://www.voice-talent.example/"));
        list.add(createItem("Simon Hale", "Author",
                "http://www.author-site.example/"));
    }

    /**
     * Each entry is a plain map rather than a typed object; getView reads only "title" and "text",
     * and a null link is stored as given.
     */
    private static Map createItem(String headline, String subtitle, String link) {
        final Map item;
        item = new HashMap(4);
        item.put("title", headline);
        item.put("text", subtitle);
        item.put("link", link);
        return item;
    }

    /**
     * Creates new instances of this class.
     */
    public InfoAdapter(Context ctx) {
        // The entry list exists before the superclass receives it; the text view id 0 is never
        // used for binding because getView is overridden and fills each row itself.
        super(ctx, Layout.info_item, 0, buildItems(ctx));
    }

    @Override
    public View getView(int position, View cache, ViewGroup root) {
        View view;

        view = cache;
        // A recycled row is reused as is and rebound below, so every field set after this block
        // has to be set on every call.
        if (view == null) {
            LayoutInflater inflater;

            inflater = CDFApplication.getInstance().getLayoutInflater();
            view = inflater.inflate(Layout.info_item, null);
        }
        // Set on every call, recycled or not, because a recycled view keeps the colour of the
        // position it last showed.
        ViewUtils.setAlternatingBackground(position, view, Color.even_row_item,
                Color.odd_row_item);
        // The casts rely on buildItems storing String values under both keys; views are looked up
        // on each call since this adapter keeps no holder.
        Map item = (Map) getItem(position);
        TextView title = (TextView) view.findViewById(Id.info_title);
        TextView descr = (TextView) view.findViewById(Id.info_description);
        title.setText((CharSequence) item.get("title"));
        descr.setText((CharSequence) item.get("text"));
        return view;
    }
}
