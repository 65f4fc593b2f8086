package org.britenor.client.common.swing.components.table.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Rows come from the data list, columns from the names given to the model. */
public class AbstractFTableModelTest {

	private static class NameModel extends AbstractFTableModel<String> {
		private static final long serialVersionUID = 1L;

		NameModel() {
			super(new String[] { "common.label.NO", "common.label.name" }, null);
		}

		public Object getValueAt(int row, int column) {
			return column == 0 ? row + 1 : getDataList().get(row);
		}

		public void initData() {
			setDataList(Arrays.asList("Cash", "Bank", "Stock"));
		}
	}

	@Test
	public void rowsAndColumnsFollowTheDataListAndNames() {
		NameModel model = new NameModel();
		assertEquals(0, model.getRowCount());
		assertEquals(2, model.getColumnCount());

		model.initData();
		assertEquals(3, model.getRowCount());
		assertEquals("Bank", model.getValueAt(1, 1));
		assertEquals(3, model.getValueAt(2, 0));
		// Without a resource bundle the key itself is the column name.
		assertEquals("common.label.name", model.getColumnName(1));
	}

	/** The list loaders run initData on a SwingWorker: the table hears of the new rows on the event thread. */
	@Test
	public void aLoadOnAWorkerTellsTheTableOnTheEventThread() throws Exception {
		NameModel model = new NameModel();
		final boolean[] heard = new boolean[1];
		model.addTableModelListener(e -> heard[0] = SwingUtilities.isEventDispatchThread());
		model.initData();
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(heard[0]);
	}
}
