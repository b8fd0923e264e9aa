/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.customItem;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A titled single-choice list with an OK button; the caller listens on the button.
 */
public class AJFeedBackDialog extends Dialog {
	private final String[] items;
	private final ListView list;
	private final Button okButton;

	public AJFeedBackDialog(Context context, String[] items, String title) {
		super(context);
		this.items = items;
		setTitle(title);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		list = new ListView(context);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items));
		list.setItemChecked(0, true);
		okButton = new Button(context);
		okButton.setText("确定");
		root.addView(list);
		root.addView(okButton);
		setContentView(root);
	}

	public void showDialog() {
		show();
	}

	public Button getSelectedButton() {
		return okButton;
	}

	public int getSelectedPosition() {
		return list.getCheckedItemPosition();
	}

	public String getSelectedContent() {
		return items[getSelectedPosition()];
	}
}
