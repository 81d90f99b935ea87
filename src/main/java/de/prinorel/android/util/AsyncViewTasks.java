/*
 * Base for loading data for views off the UI thread. load registers a request in items and starts
 * an AsyncViewTask for it. reset marks a view's pending requests inactive, so their results are
 * dropped instead of delivered; loadData runs in the background and deliver runs in onPostExecute.
 */
package de.prinorel.android.util;

import android.view.View;

import java.util.LinkedList;
import java.util.List;

public abstract class AsyncViewTasks {

    final List items = new LinkedList();

    public void reset(View view) {
        synchronized(items){
            // Matches by identity, so only requests made for this exact view object are affected.
            for (ViewTaskRequest item : (List<ViewTaskRequest>)items) {
                if (item.view == view) {
                    item.active = false;
                }
            }
        }
    }

    public void load(View view, Object arg) {
        ViewTaskRequest request = new ViewTaskRequest(this, view, arg);
        synchronized(items){
            items.add(request);
        }
        new AsyncViewTask(this).execute(new ViewTaskRequest[]{request});
    }

    protected abstract Object loadData(Object arg);

    protected abstract void deliver(View view, Object result);
}
