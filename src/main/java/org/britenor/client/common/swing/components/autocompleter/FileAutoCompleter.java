package org.britenor.client.common.swing.components.autocompleter;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.text.JTextComponent;

/**
 * File path auto completer: lists the names in the typed directory that start with the text after
 * the last separator (case ignored), and completes the path with the chosen name.
 */
public class FileAutoCompleter extends AutoCompleter {

	public FileAutoCompleter(JTextComponent comp) {
		super(comp);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean updateListData() {
		String value = textComp.getText();
		int index = lastSeparator(value);
		// No directory typed yet.
		if (index < 0) {
			return false;
		}
		// Both separators count. For example, "C:\data\re" gives the directory "C:\data\" and the
		// prefix "re".
		String dir = value.substring(0, index + 1);
		final String prefix = value.substring(index + 1).toLowerCase();
		// File.list returns null when dir is not a directory it can read, and then no list is
		// shown.
		String[] files = new File(dir).list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.toLowerCase().startsWith(prefix);
			}
		});
		// A name typed in full needs no list.
		if (files == null || (files.length == 1 && files[0].equalsIgnoreCase(prefix))) {
			// An empty model makes showPopup leave the popup closed.
			list.setListData(new String[0]);
		} else {
			list.setListData(files);
		}
		return true;
	}

	@Override
	public void acceptedListItem(Object selected) {
		if (selected == null) {
			return;
		}
		String value = textComp.getText();
		int index = lastSeparator(value);
		if (index < 0) {
			return;
		}
		// Only the part after the last separator is replaced, and the directory stays as typed.
		textComp.setText(value.substring(0, index + 1) + selected);
	}

	private int lastSeparator(String value) {
		// Takes the later of '/' and '\', or -1 when neither occurs.
		return Math.max(value.lastIndexOf('/'), value.lastIndexOf('\\'));
	}
}
