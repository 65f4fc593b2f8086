package org.britenor.client.common.swing.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.junit.Test;

/** Labels go in one column, their fields in lines to the right of it. */
public class ParagraphLayoutTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	/**
	 * A component whose preferred size is fixed, so the layout arithmetic can be checked exactly.
	 */
	private static JPanel box(int width, int height) {
		JPanel box = new JPanel();
		box.setPreferredSize(new Dimension(width, height));
		return box;
	}

	@Test
	public void placesLabelColumnAndFieldLines() {
		// margins 0, 10 between columns, 5 between paragraphs, 4 between fields, 2 between lines
		JPanel panel = new JPanel(new ParagraphLayout(0, 0, 10, 5, 4, 2));
		JPanel labelA = box(50, 10), fieldA = box(100, 20);
		JPanel labelB = box(80, 20), fieldB1 = box(60, 20), fieldB2 = box(30, 20), fieldB3 = box(40, 20);
		JPanel labelC = box(70, 30), fieldC = box(20, 10);
		panel.add(labelA, ParagraphLayout.NEW_PARAGRAPH);
		panel.add(fieldA);
		panel.add(labelB, ParagraphLayout.NEW_PARAGRAPH);
		panel.add(fieldB1);
		panel.add(fieldB2);
		panel.add(fieldB3, ParagraphLayout.NEW_LINE);
		panel.add(labelC, ParagraphLayout.NEW_PARAGRAPH_TOP);
		panel.add(fieldC);

		assertEquals(new Dimension(80 + 10 + 100, 20 + 5 + 42 + 5 + 30), panel.getPreferredSize());
		panel.setSize(panel.getPreferredSize());
		panel.doLayout();

		// Labels take the label column's width; a short label is centred on its line.
		assertEquals(new Rectangle(0, 5, 80, 10), labelA.getBounds());
		// Fields start at 90, which is the label column of 80 plus the gap of 10.
		assertEquals(new Rectangle(90, 0, 100, 20), fieldA.getBounds());
		assertEquals(new Rectangle(0, 25, 80, 20), labelB.getBounds());
		assertEquals(new Rectangle(90, 25, 60, 20), fieldB1.getBounds());
		// 154 = 90 + 60 (fieldB1) + 4 (field gap).
		assertEquals(new Rectangle(154, 25, 30, 20), fieldB2.getBounds());
		// NEW_LINE starts a second line at 47 = 25 + 20 + 2 (line gap).
		assertEquals(new Rectangle(90, 47, 40, 20), fieldB3.getBounds());
		// NEW_PARAGRAPH_TOP keeps the label at the paragraph's top.
		assertEquals(new Rectangle(0, 72, 80, 30), labelC.getBounds());
		// 72 = 25 + 42 + 5. The short field also sits at the paragraph's top, not centred.
		assertEquals(new Rectangle(90, 72, 20, 10), fieldC.getBounds());
	}

}
