/*
 * setItems must run before the spinner is tapped, because performClick reads items and selected.
 * setItems turns the given text into ticks. performClick opens a check-box dialog bound to that
 * same selected array, so ticks change the array directly. Closing with OK or by cancelling ends
 * in onCancel, which rebuilds the single shown entry and passes selected to the listener.
 */
package com.rensarix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * Spinner that picks several items in a dialog of check boxes. Item 0 is a "select all" entry.
 * The spinner shows one entry: item 0's text when it is ticked, else the ticked items joined
 * with "," (or the text given to setItems when nothing is ticked).
 */
public class MultiSpinner extends Spinner {

	public interface MultiSpinnerListener {
		void onItemsSelected(boolean[] selected);
	}

	List<String> items;
	boolean[] selected;
	String defaultText;
	MultiSpinnerListener listener;

	public MultiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ticks each item named in the comma-separated text and shows text as the only entry. The
	 * listener is called only when the user closes the dialog.
	 */
	public void setItems(List<String> items, String text, MultiSpinnerListener listener) {
		this.items = items;
		this.defaultText = text == null ? "" : text;
		this.listener = listener;
		selected = new boolean[items.size()];
		// Each comma-separated part is trimmed and looked up: a match with item 0 ticks every
		// item, any other match ticks that one item, and unknown parts are ignored. E.g. items
		// [All, A, B] with text "A, B" ticks 1 and 2 but not 0.
		for (String part : defaultText.split(",")) {
			int i = items.indexOf(part.trim());
			if (i == 0) {
				for (int j = 0; j < selected.length; j++)
					selected[j] = true;
			} else if (i > 0) {
				selected[i] = true;
			}
		}
		showText(defaultText);
	}

	void showText(String text) {
		// A one-entry adapter makes the spinner show exactly this text, whatever was picked.
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[] { text }));
	}

	@Override
	public boolean performClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selected,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						selected[which] = isChecked;
						// Ticking or unticking item 0 sets every box to match, both in selected
						// and in the dialog's list view, so the view stays in step with the array.
						if (which == 0) {
							for (int i = 0; i < selected.length; i++) {
								selected[i] = isChecked;
								((AlertDialog) dialog).getListView().setItemChecked(i, isChecked);
							}
						}
					}
				});
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// cancel is used instead of dismiss so that OK also runs the cancel listener
				// below.
				dialog.cancel();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				String text;
				// The length guard covers an empty item list. E.g. [All, A, B] with A and B ticked
				// and All not gives "A,B"; with nothing ticked the text falls back to defaultText.
				if (selected.length > 0 && selected[0]) {
					text = items.get(0);
				} else {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < selected.length; i++) {
						if (selected[i]) {
							if (sb.length() > 0)
								sb.append(",");
							sb.append(items.get(i));
						}
					}
					text = sb.length() > 0 ? sb.toString() : defaultText;
				}
				showText(text);
				// The listener gets the live array, so changes made in a later dialog also change
				// what it holds.
				listener.onItemsSelected(selected);
			}
		});
		builder.show();
		// super.performClick is not called, so the spinner's own drop-down never opens; true
		// reports the click as handled.
		return true;
	}
}
