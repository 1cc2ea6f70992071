package ua.org.allevio.v201403.stopwatch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the saved-file list: the file name with a delete and a mail button. The buttons only
 * set MainMenu's flags; StepMainMenu deletes or mails the file on the next timer step.
 */
public class UserCustomAdapter extends ArrayAdapter<String> {

	private int layoutResourceId;

	public UserCustomAdapter(Context context, int layoutResourceId, ArrayList<String> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}

		final String filename = getItem(position);
		((TextView) row.findViewById(R.id.file_name)).setText(filename);

		row.findViewById(R.id.button_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainMenu.delete_filename = filename;
				MainMenu.need_delete = true;
				remove(filename);
				MainMenu.need_delete_show = true;
			}
		});

		row.findViewById(R.id.button_mail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainMenu.send_mail_filename = filename;
				MainMenu.need_send_mail = true;
			}
		});

		return row;
	}
}
