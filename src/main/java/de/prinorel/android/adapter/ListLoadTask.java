/*
 * AsyncTask that runs the adapter's fetchItems on a background thread and passes a non-null result
 * to replaceItems on the UI thread. A null result leaves the adapter unchanged. A task instance
 * can run only once, so refreshInBackground creates a new one per call.
 */
package de.prinorel.android.adapter;

import android.os.AsyncTask;

import java.util.List;

class ListLoadTask extends AsyncTask<Void,Void,List> {

    final BaseListAdapter adapter;
    
    
    ListLoadTask(BaseListAdapter adapter) {
        this.adapter = adapter;
    }
    
    protected List fetchItemsInBackground(Void...nothing) {
        return adapter.fetchItems();
    }

    protected void deliverItems(List items) {
        if(items != null) {
            adapter.replaceItems(items);
        }
    }


    @Override
    protected List doInBackground(Void... nothing) {
        return fetchItemsInBackground(nothing);
    }

    @Override
    protected void onPostExecute(List items) {
        // Runs on the UI thread, where the adapter may be changed.
        deliverItems(items);
    }
}
