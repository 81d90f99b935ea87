/*
 * Runs one AsyncViewTasks request. The background step calls owner.loadData and stores the result
 * on the request. The UI-thread step then removes the request from owner.items and delivers the
 * result only if the request is still active.
 */
package de.prinorel.android.util;

import android.os.AsyncTask;

class AsyncViewTask extends AsyncTask {

    final AsyncViewTasks owner;

    AsyncViewTask(AsyncViewTasks owner) {
        this.owner = owner;
    }

    protected ViewTaskRequest doLoad(ViewTaskRequest... params) {
        ViewTaskRequest request = params[0];
        request.setResult(owner.loadData(request.argument));
        return request;
    }

    protected void finishLoad(ViewTaskRequest request) {
        synchronized(owner.items) {
            owner.items.remove(request);
        }
        if (request.active) {
            owner.deliver(request.view, request.getResult());
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast needs execute to receive a real ViewTaskRequest[] array, which is what
        // AsyncViewTasks.load passes.
        return doLoad((ViewTaskRequest[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        finishLoad((ViewTaskRequest) result);
    }
}
