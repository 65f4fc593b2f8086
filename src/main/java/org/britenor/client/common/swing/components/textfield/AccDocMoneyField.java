/*
 * Edits a money amount as a bare string of digits whose last two characters are the two decimal
 * places, so "12345" stands for 123.45 and the text holds no decimal point. MoneyDocument filters
 * typing: a digit typed on either decimal place overwrites it, and digits elsewhere go into the
 * integer part. The period, Delete and Backspace keys are bound to actions that move the caret or
 * zero and shift digits, keeping at least two characters. MyCaret draws the caret as a short
 * underline under the character left of the dot.
 */
package org.britenor.client.common.swing.components.textfield;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;

import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.ValidateUtil;

public class AccDocMoneyField extends JTextField implements FocusListener {

	private static final long serialVersionUID = 373920106695704680L;
	private LinePainter painter = new LinePainter();
	/**
	 * Set by setMoney but overwritten by getMoney, which always derives the value from the current
	 * text.
	 */
	private long money;

	public AccDocMoneyField(long money) {
		setHorizontalAlignment(SwingConstants.RIGHT);
		setBorder(null);
		setMargin(new Insets(0, 0, 0, 0));
		setOpaque(false);
		setFont(FontStore.FONT_YAHEI_12_PLAIN);
		setForeground(Color.BLACK.darker());
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		MyCaret c = new MyCaret();
		c.setBlinkRate(getCaret().getBlinkRate());
		setCaret(c);
		// The document is installed before setMoney so the initial text already passes
		// MoneyDocument's digit filter and 16-character limit.
		setDocument(new MoneyDocument(16));
		setMoney(money);
		addFocusListener(this);
		enableInputMethods(false);
		/*-----------------------------------------------------------------*/
		/* 快捷键
		/*-----------------------------------------------------------------*/
		Action periodAction = new AbstractAction() {
			private static final long serialVersionUID = 1282184862784929709L;

			// Pads the text to two characters first: "" becomes "00", and a one-digit text goes
			// through FormatUtil.formatNo with width 2.
			public void actionPerformed(ActionEvent e) {
				if (getText().length() == 0) {
					setText("00");
				}
				if (getText().length() < 2) {
					setText(FormatUtil.formatNo(Integer.valueOf(getText()), 2));
				}
				// A dot at length-1 underlines the first decimal place; for "12345" the dot is 4
				// and "4" is underlined, so the next digit typed replaces it.
				setCaretPosition(getText().length() - 1);
			}
		};
		// A typed '.' character is still offered to MoneyDocument, which keeps only what
		// ValidateUtil.isNumeric accepts.
		registerKeyboardAction(periodAction, KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, 0), JComponent.WHEN_FOCUSED);
		Action deleteAction = new AbstractAction() {
			private static final long serialVersionUID = 1282184862784929709L;

			public void actionPerformed(ActionEvent e) {
				int offset = getCaretPosition();
				String text = getText();
				if(text.length() >= 3) {
					// With the dot on the first decimal place, that digit becomes 0 and the caret
					// stays, so "12345" with dot 4 becomes "12305".
					if(text.length() - offset == 1) {//光标在倒数第二位
						text = text.substring(0, offset - 1) + "0" + text.substring(offset);
						setText(text);
						setCaretPosition(offset);
					} else if(text.length() - offset == 0) {//光标在最后一位
						// With the dot at the end, the last digit is dropped and 0 appended, so
						// "12345" becomes "12340".
						text = text.substring(0, offset - 1) + text.substring(offset) + "0";
						setText(text);
						setCaretPosition(offset);
					} else if (offset > 0) {//光标在小数点左侧
						// Inside the integer part the underlined digit is removed and the caret
						// follows it, so "12345" with dot 3 becomes "1245" with dot 2; dot 0 does
						// nothing.
						text = text.substring(0, offset - 1) + text.substring(offset);
						setText(text);
						setCaretPosition(offset - 1);
					}
				} else {
					// Two characters are only the decimal places: dot 1 zeroes the first ("45" to
					// "05") and dot 2 zeroes the second ("45" to "40").
					if(offset == 1) {//光标在小数点左侧
						text = "0" + text.substring(offset);
						setText(text);
						setCaretPosition(1);
					} else if(offset == 2) {//光标在小数点后面
						text = text.substring(0, offset - 1) + "0";
						setText(text);
						setCaretPosition(2);
					}
				} 
			}
		};
		// Bindings in the field's own WHEN_FOCUSED input map are found before the look-and-feel's
		// defaults, so this and the Backspace action replace the normal editing.
		registerKeyboardAction(deleteAction, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);
		Action backspaceAction = new AbstractAction() {
			private static final long serialVersionUID = 1282184862784929709L;

			public void actionPerformed(ActionEvent e) {
				int offset = getCaretPosition();
				String text = getText();
				if (text.length() >= 3) {
					if (text.length() - offset == 1) {//光标在倒数第二位
					} else if (text.length() - offset == 0) {//光标在最后一位
						// With the dot at the end, the first decimal place is zeroed and the caret
						// moves onto it: "12345" becomes "12305" with dot 4.
						text = text.substring(0, offset - 2) + "0" + text.substring(offset - 1);
						setText(text);
						setCaretPosition(offset - 1);
					} else {
						if (offset == 0) {//光标在最左一位
						} else if (offset == 1) {//光标在小数点左侧
						} else {//光标在小数点右侧
							// The digit left of the underlined one is removed, so "12345" with dot
							// 3 becomes "1345" with dot 2; dots 0 and 1 have no such digit.
							text = text.substring(0, offset - 2) + text.substring(offset - 1);
							setText(text);
							setCaretPosition(offset - 1);
						}
					}
				} else {
					if (offset == 1) {//光标在小数点左侧
					} else if (offset == 2) {//光标在小数点后面
						// The first decimal digit shifts to the second place behind a new 0, so
						// "45" becomes "04" with dot 1.
						text = "0" + text.substring(0, 1);
						setText(text);
						setCaretPosition(1);
					}
				}
			}
		};
		registerKeyboardAction(backspaceAction, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), JComponent.WHEN_FOCUSED);
		/*-----------------------------------------------------------------*/
	}

	public void setMoney(long money) {
		this.money = money;
		// Zero is written as "00" and any other value as its digits, read back as hundredths, so
		// 12345 shows as 123.45; a single digit such as 5 is padded below.
		setText(money==0?"00":String.valueOf(money));
		if(getText().length() == 0) {
			setText("00");
		}
		if(getText().length() < 2) {
			setText(FormatUtil.formatNo(Integer.valueOf(getText()), 2));
		}
		// A dot at length-2 underlines the last integer digit, leaving both decimal places to its
		// right.
		setCaretPosition(getText().length() - 2);
	}

	public double getMoney() {
		if (!ValidateUtil.isNull(getText())) {
			// Parses the whole text as a long and divides by 100 at scale 2 through MathUtil.div,
			// so "12345" gives 123.45; text ValidateUtil.isNull treats as empty gives 0.
			money = Long.valueOf(getText());
			return MathUtil.div(money, 100.0, 2);
		} else {
			return 0;
		}
	}
	
	@Override
	public Insets getInsets() {
		return new Insets(0, 0, 0, 0);
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// The painter draws in gray before super.paint, so the text and caret come on top;
		// setOpaque(false) keeps the background from covering it.
		painter.paint(this, g2d, Color.GRAY);
		super.paint(g);
	}

	private class MyCaret extends DefaultCaret {

		private static final long serialVersionUID = -6395742135819500607L;

		public MyCaret() {
			// getCaret here is the enclosing field's current caret, since the field installs this
			// one only afterwards.
			setBlinkRate(getCaret().getBlinkRate());
		}

		/**
		 * Sets the caret's own repaint box to the 6 by 10 area that paint draws into, so repaint
		 * clears the old underline.
		 */
		protected synchronized void damage(Rectangle r) {
			if (r != null) {
				x = r.x - 6;
				y = r.y + r.height * 4 / 5 - 3;
				width = 6;
				height = 10;
				repaint();
			}
		}

		protected void positionCaret(MouseEvent e) {
			// Hits are tested 4 pixels right of the click at the vertical middle, so a click on a
			// character's right part puts the dot after it and underlines it.
			Point pt = new Point(e.getX() + 4, super.getComponent().getHeight() / 2);
			Position.Bias[] biasRet = new Position.Bias[1];
			int pos = super.getComponent().getUI().viewToModel(super.getComponent(), pt, biasRet);
			if (biasRet[0] == null) {
				biasRet[0] = Position.Bias.Forward;
			}
			// A negative position leaves the dot unchanged.
			if (pos >= 0) {
				setDot(pos, biasRet[0]);
			}
		}

		public void paint(Graphics g) {

			JTextComponent comp = getComponent();
			if (comp == null) {
				return;
			}
			int dot = getDot();
			Rectangle r = null;
			try {
				r = comp.modelToView(dot);
			} catch (BadLocationException e) {
				return;
			}
			if (r == null) {
				return;
			}
			// With a 20-pixel line height this is 20*4/5-3 = 13.
			int dist = r.height * 4 / 5 - 3;
			// When the dot has moved, the old box is repainted before the box moves, matching
			// damage.
			if ((x != r.x - 6) || (y != r.y + dist)) {
				// paint a new caret, repaint the old position.
				repaint();
				x = r.x - 6;
				y = r.y + dist;
				width = 6;
				height = 10;
			}
			if (isVisible()) {
				g.setColor(Color.BLACK);
				// A 6 by 3 bar ends at the dot's x, 4 pixels below the box top; with height 20 it
				// spans y+17 to y+20.
				g.fillRect(r.x - 6, r.y + dist + 4, 6, 3);
			}
		}

	}

	private class MoneyDocument extends PlainDocument {

		private static final long serialVersionUID = 3657197910488509296L;

		private int maxLength;

		public MoneyDocument(int maxLength) {
			this.maxLength = maxLength;
		}

		@Override
		public void insertString(int offset, String insertString, AttributeSet a) throws BadLocationException {
			// Input ValidateUtil.isNumeric rejects, or that would exceed maxLength, is dropped
			// silently.
			if (!ValidateUtil.isNumeric(insertString) || getLength() + insertString.length() > maxLength)
				return;
			else {
				// This is the text before the insert; setText removes the old text first, so whole
				// strings arrive here with an empty fieldText and insert normally.
				String fieldText = AccDocMoneyField.this.getText();
				if(insertString.length() == 1) {
					// A digit typed with the dot on the first decimal place overwrites it and
					// keeps the second: "12345", offset 4, "9" gives "12395".
					if(offset == fieldText.length() - 1) {
						String fen = fieldText.substring(fieldText.length() - 1);
						super.replace(offset - 1, 2, insertString + fen, a);
						return;
					} else if(offset == fieldText.length()) {
						if(fieldText.length() > 1) {
							String jiao = fieldText.substring(fieldText.length() - 2, fieldText.length() - 1);
							super.replace(offset - 2, 2, jiao + insertString, a);
							return;
						}
					}
				}
				// Any other offset inserts into the integer part.
				super.insertString(offset, insertString, a);
			}
		}

		@Override
		public void remove(int offs, int len) throws BadLocationException {
			super.remove(offs, len);
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Repeats setMoney's normalization and puts the dot just before the decimal places.
		if(getText().length() == 0) {
			setText("00");
		}
		if(getText().length() < 2) {
			setText(FormatUtil.formatNo(Integer.valueOf(getText()), 2));
		}
		setCaretPosition(getText().length() - 2);
	}

	@Override
	public void focusLost(FocusEvent e) {
	}

}
