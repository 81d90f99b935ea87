/*
 * Lists the lessons of the package map passed as "PurchasePackageItem" and opens LessonActivity
 * for one. openLesson passes that same package map on, cast to Serializable for the intent, with
 * the clicked position as "LessonIndex".
 */
package de.prinorel.speaker;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import de.prinorel.bs.adapter.LessonAdapter;

import java.io.Serializable;
import java.util.Map;

public class LessonsListActivity extends MenuActivity {

	/**
	 * Set in onCreate, which must run before openLesson uses it.
	 */
	Map packageItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lessons_list);
		packageItem = (Map) getIntent().getSerializableExtra("PurchasePackageItem");
		final ListView list = (ListView) findViewById(R.id.lessons_list);
		list.setAdapter(new LessonAdapter(this, packageItem));
		list.setOnItemClickListener(new LessonItemClickListener(this));
	}

	void openLesson(Map lesson, int position) {
		final Intent intent = new Intent(this, LessonActivity.class);
		intent.putExtra("PurchasePackageItem", (Serializable) packageItem);
		intent.putExtra("LessonIndex", position);
		startActivity(intent);
	}

}
