/*
 * Runs on the handler's thread: it swaps the loaded packages into the adapter, then notifies the
 * adapter so the list redraws.
 */
package de.prinorel.speaker;

import java.util.List;

class CatalogResultTask implements Runnable {
	
	final CatalogLoadThread catalogTask;
	final List items;
	
	CatalogResultTask(CatalogLoadThread catalogTask, List items) {
		super();
		this.catalogTask = catalogTask;
		this.items = items;
	}

	@Override
	public void run() {
		catalogTask.adapter.replaceItems(items);
		catalogTask.adapter.notifyDataSetChanged();
	}
}
