/*
 * Collects a period, document type and document number in a modal dialog, then looks up the
 * matching accounting document and its detail lines through FMContext.fmService. The lines are
 * loaded, with debit and credit swapped, into the owning AccDocDetailDialog. The constructor
 * builds the form and button row and then shows the dialog. ok() checks the three inputs, runs two
 * HQL queries, rewrites each line's direction and summary, and pushes the lines and the original
 * totals into the owner's table models. Both the OK path and closing the window end in cancel(),
 * which hides and disposes the dialog.
 */
package org.britenor.client.gl.doc.add.writeoff;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.combobox.AccDocTypeComboBox;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FCodeField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.client.gl.doc.add.AccDocDetailDialog;
import org.britenor.client.gl.doc.add.AccDocDetailTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.FMConstants;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocDetail;

/**
 * 
 * Write-off dialog.
 */
public class WriteOffDialog extends FDialog {

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 3952571742267844295L;

	/**
	 * Period select panel.
	 */
	private PeriodSelectPanel periodSelectPanel;

	/**
	 * Doc type combo box.
	 */
	private AccDocTypeComboBox docTypComboBox;

	/**
	 * Doc no text field.
	 */
	private FCodeField docNoTextField;

	/**
	 * Constructor.
	 * @param owner Parent.
	 */
	public WriteOffDialog(Window owner) {
		super(owner);
		// initUI ends by showing the dialog, and because it is modal the constructor does not
		// return until ok() or cancel() disposes it.
		initUI();
	}

	/**
	 * Init UI.
	 */
	private void initUI() {
		this.setLayout(new BorderLayout());
		initCenterPanel();
		initButtonPanel();
		this.setModal(true);
		this.setIconImage(IconStore.IMG_LOGO);
		this.setSize(300, 180);
		this.setTitle("冲销凭证");
		this.setResizable(false);
		// The frame's close button does nothing by itself, so the listener below routes it to
		// cancel(), the same path as the Cancel button.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		SwingUIUtil.centerWindow(this);
		this.setResizable(false);
		// Showing must come after layout, sizing and centering, because this call blocks until the
		// modal dialog is disposed.
		this.setVisible(true);
	}

	/**
	 * Init center panel.
	 */
	private void initCenterPanel() {
		JPanel centerPanel = new JPanel(new ParagraphLayout());
		centerPanel.add(new JLabel("月    份："));
		periodSelectPanel = new PeriodSelectPanel("GL");
		periodSelectPanel.setPreferredSize(new Dimension(200, 24));
		centerPanel.add(periodSelectPanel);
		centerPanel.add(new JLabel("凭证类别："), ParagraphLayout.NEW_PARAGRAPH);
		docTypComboBox = new AccDocTypeComboBox(true, true);
		docTypComboBox.setPreferredSize(new Dimension(200, 24));
		centerPanel.add(docTypComboBox);
		centerPanel.add(new JLabel("凭 证 号："), ParagraphLayout.NEW_PARAGRAPH);
		docNoTextField = new FCodeField(20);
		docNoTextField.setPreferredSize(new Dimension(200, 24));
		centerPanel.add(docNoTextField);
		add(centerPanel);
	}

	/**
	 * Init button panel.
	 */
	private void initButtonPanel() {
		JButton okButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		JButton cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Loads the selected document and fills the owner dialog with its reversed details.
	 */
	@SuppressWarnings("unchecked")
	private void ok() {
		// The three checks run in field order and stop at the first missing input, each with its
		// own message; an empty number field is caught here, before the numeric parse below.
		if(periodSelectPanel.getSelectData() == null) {
			FOptionPanel.showMessageDialogMessage("请选择月份！");
			return;
		}
		if(docTypComboBox.getSelectedAccDocType() == null) {
			FOptionPanel.showMessageDialogMessage("请选择凭证类别！");
			return;
		}
		if(docNoTextField.getText().length() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入凭证号！");
			return;
		}
		StringBuilder hql = new StringBuilder();
		hql.append("from org.britenor.gl.domain.AccDoc as doc where doc.period.id=");
		hql.append(periodSelectPanel.getSelectData().getId());
		hql.append(" and doc.docNo=");
		// The text is parsed to an int so that the query compares numbers, e.g. "007" becomes 7.
		hql.append(Integer.valueOf(docNoTextField.getText()).intValue());
		hql.append(" and doc.accountId=");
		// Restricts the match to the account currently held in FMContext.
		hql.append(FMContext.account.getId());
		hql.append(" and doc.docType.id=");
		hql.append(docTypComboBox.getSelectedAccDocType().getId());
		List<AccDoc> docList = FMContext.fmService.queryAccDocByHQL(hql.toString());
		// Zero matches and more than one match are both rejected with the same not-found message.
		if(docList.size() != 1) {
			FOptionPanel.showMessageDialogMessage("未查询到符合条件的凭证！");
			return;
		}
		AccDoc doc = docList.get(0);
		// Status 2 and status 3 each stop the write-off with their own message; any other status
		// goes on.
		if(doc.getDocStatus() == 2) {
			FOptionPanel.showMessageDialogMessage("该凭证已作废，不允许冲销！");
			return;
		}
		if(doc.getDocStatus() == 3) {
			FOptionPanel.showMessageDialogMessage("该凭证已标错，不允许冲销！");
			return;
		}
		hql = new StringBuilder();
		// Details come back ordered by line number, so the reversed lines keep the original row
		// order.
		hql.append("from org.britenor.gl.domain.AccDocDetail where accDoc.id=");
		hql.append(doc.getId());
		hql.append(" order by lineNum");
		List<AccDocDetail> docDetailList = FMContext.fmService.queryAccDocDetailByHQL(hql.toString());
		StringBuilder sbuilder;
		// Reverse each line's direction and mark its summary as a write-off
		for(AccDocDetail accDocDetail : docDetailList) {
			accDocDetail.setDirection(!(accDocDetail.getDirection()));
			sbuilder = new StringBuilder();
			sbuilder.append("冲销");
			// The new summary is built from the selected period's string form, the type's word and
			// the formatted document number, and it replaces the summary on every line.
			sbuilder.append(periodSelectPanel.getSelectData());
			sbuilder.append(docTypComboBox.getSelectedAccDocType().getWord());
			sbuilder.append("-");
			sbuilder.append(FormatUtil.formatDocNo(doc.getDocNo()));
			sbuilder.append("号凭证");
			accDocDetail.setSummary(sbuilder.toString());
		}
		// The owner must be an AccDocDetailDialog for this cast to work; its current document is
		// cleared and reinitialized before its table is given the reversed lines.
		AccDocDetailDialog detailDialog = (AccDocDetailDialog) this.getOwner();
		detailDialog.setCurrentData(null);
		detailDialog.initData();
		AccDocDetailTableModel docDetailTableModel = (AccDocDetailTableModel) detailDialog.getDocDetailTableModel();
		docDetailTableModel.setDataList(docDetailList);
		// Append blank rows for further entry
		for(int i=0; i<FMConstants.DEFAULTDOCDETAILLINE; i++) {
			docDetailTableModel.getDataList().add(new AccDocDetail());
		}
		// The totals are copied from the original document as stored, not recomputed from the
		// reversed lines.
		detailDialog.getSumTableModel().setDebiteTotal(doc.getDebiteTotal());
		detailDialog.getSumTableModel().setCreditTotal(doc.getCreditTotal());
		// Closes only after the owner has been filled.
		this.cancel();
	}
	
	/**
	 * Hides and disposes the dialog.
	 */
	private void cancel() {
		// Reached from the Cancel button, the window close and the end of ok(); dispose lets the
		// blocked constructor call return.
		this.setVisible(false);
		this.dispose();
	}

}
