/*
 * Carries one AsyncViewTasks.load call: the view and argument go in and the result comes out.
 * reset clears active to suppress delivery.
 */
package de.prinorel.android.util;

import android.view.View;

class ViewTaskRequest {
    final AsyncViewTasks owner;
    public boolean active;
    View view;
    final Object argument;
    private Object result;

    public ViewTaskRequest(AsyncViewTasks owner, View view, Object argument) {
        this.owner = owner;
        active = true;
        this.view = view;
        this.argument = argument;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
