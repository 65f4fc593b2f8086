/*
 * Renders one voucher detail headlessly through AccDocCurrencyCellRender, with a null table, and
 * reads the label that the cell's BorderLayout holds at NORTH. The amount 0.29 must show as 029,
 * so the cent value has to be rounded: truncating 28.999 would give 028.
 */
package org.britenor.client.gl.doc.add.render;

import static org.junit.Assert.assertEquals;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JLabel;

import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.AccDocDetail;
import org.junit.Test;

/** The foreign amount column of a voucher shows the amount in cents. */
public class AccDocCurrencyCellRenderTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void theAmountIsShownToTheNearestCent() {
		AccDocDetail detail = new AccDocDetail();
		detail.setSubject(new Subject());
		// 0.29 * 100 is 28.999... as a double
		detail.setMoneyCurrency(0.29);
		Container cell = (Container) new AccDocCurrencyCellRender().getTableCellRendererComponent(null, detail, false, false, 0, 3);
		JLabel money = (JLabel) ((BorderLayout) cell.getLayout()).getLayoutComponent(BorderLayout.NORTH);
		assertEquals("029", money.getText());
	}

}
