/*
 * Edits one overhaul record (document number, start and end dates, cause, note) and returns it to
 * the maintain table of the owning dialog. initCenterPanel builds the rows, and initData blanks or
 * fills them depending on whether a record was passed. save validates the fields in order and
 * builds a new record from the form, and refreshListDialog appends it or replaces the selected row
 * in the owner's list before closing with cancel(). Only two owner dialog types receive the
 * result.
 */
package org.britenor.client.fa.set.init.attach.maintain;

import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.beanutils.BeanUtils;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FCodeField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.fa.business.viewasset.AssetEditDialog;
import org.britenor.client.fa.set.init.FAInitDetailDialog;
import org.britenor.fa.domain.AssetMaintain;

public class AssetMaintainDetailDialog extends
		AbstractSimpleFormDialog<AssetMaintain> {

	private static final long serialVersionUID = 7858490056633365582L;
	// Define component
	private FCodeField codeTextField;
	private JDateChooser begDateChooser;
	private JDateChooser endDateChooser;
	private JTextArea causeTextArea;
	private JTextArea descTextArea;

	/**
	 * Passing null opens the dialog for a new record; a non-null record is copied on save rather
	 * than edited in place.
	 */
	public AssetMaintainDetailDialog(Window owner, AssetMaintain formData) {
		super(owner, formData);
		setTitle("大修记录");
		setSize(400, 400);
		initUI(false);
	}

	@Override
	protected void initCenterPanel() {
		Dimension labelPreferredSize = new Dimension(80, 24);

		centerPanel = new JPanel(new LabelValueLayout(10, 8, false));

		// row 1
		JLabel codeLabel = LabelUtil.createJLabelWithColonAndStar("单据号");
		centerPanel.add(codeLabel);
		codeTextField = new FCodeField(20);
		centerPanel.add(codeTextField);

		// row 2
		JLabel begDateLabel = LabelUtil.createJLabelWithColonAndStar("开始日期");
		// Start and end dates each take a separate row so that save can compare them once both are
		// filled.
		centerPanel.add(begDateLabel);
		begDateChooser = new JDateChooser();
		centerPanel.add(begDateChooser);

		// row 3
		JLabel endDateLabel = LabelUtil.createJLabelWithColonAndStar("结束日期");
		centerPanel.add(endDateLabel);
		endDateChooser = new JDateChooser();
		centerPanel.add(endDateChooser);

		// row 4
		JLabel causeLabel = LabelUtil.createJLabelWithColonAndStar("修理原因");
		centerPanel.add(causeLabel);
		causeTextArea = new FStringTextArea(100);
		JScrollPane causeTextPanel = new JScrollPane(causeTextArea);
		centerPanel.add(causeTextPanel);

		// row 5
		JLabel descLabel = LabelUtil.createJLabelWithColon("备注");
		centerPanel.add(descLabel);
		descTextArea = new FStringTextArea(100);
		JScrollPane descTextPanel = new JScrollPane(descTextArea);
		centerPanel.add(descTextPanel);

		// Set preferred size
		codeLabel.setPreferredSize(labelPreferredSize);
		codeTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);

		begDateLabel.setPreferredSize(labelPreferredSize);
		begDateChooser.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);

		endDateLabel.setPreferredSize(labelPreferredSize);
		endDateChooser.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);

		causeLabel.setPreferredSize(labelPreferredSize);
		causeTextPanel.setPreferredSize(DEFAULT_TEXTAREA_DIMENSION);

		descLabel.setPreferredSize(labelPreferredSize);
		descTextPanel.setPreferredSize(DEFAULT_TEXTAREA_DIMENSION);
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 20));
	}

	@Override
	protected void initData() {
		if (formData == null) {
			// Initialize data
			codeTextField.setText("");
			begDateChooser.setDate(null);
			endDateChooser.setDate(null);
			causeTextArea.setText("");
			descTextArea.setText("");
		} else {
			// Load data
			codeTextField.setText(formData.getCode());
			begDateChooser.setDate(formData.getBegDate());
			endDateChooser.setDate(formData.getEndDate());
			causeTextArea.setText(formData.getCause());
			descTextArea.setText(formData.getDescription());
		}
	}

	@Override
	protected void save() {
		try {
			boolean isNew = false;
			AssetMaintain saveData = new AssetMaintain();
			if (formData == null) {
				isNew = true;
			} else {
				// The copy keeps the record in the parent list unchanged until refreshListDialog
				// swaps in the validated version.
				BeanUtils.copyProperties(saveData, formData);
			}
			// Validate and save
			if (codeTextField.getText().trim().length() == 0) {
				FOptionPanel.showMessageDialogMessage("请输入单据号！");
				codeTextField.requestFocus();
				return;
			}
			saveData.setCode(codeTextField.getText());
			if (begDateChooser.getDate() == null) {
				FOptionPanel.showMessageDialogMessage("请输入开始日期！");
				return;
			}
			saveData.setBegDate(begDateChooser.getDate());

			if (endDateChooser.getDate() == null) {
				FOptionPanel.showMessageDialogMessage("请输入结束日期！");
				return;
			}
			saveData.setEndDate(endDateChooser.getDate());
			// The order is tested after both dates are stored on the copy; after() is strict, so a
			// start equal to the end passes, while a start on the 11th with an end on the 10th is
			// refused.
			if(saveData.getBegDate().after(saveData.getEndDate())){
				FOptionPanel.showMessageDialogMessage("开始日期不允许大于结束日期！");
				return;
			}
			// The cause must contain non-blank text but is saved as typed, surrounding spaces
			// included.
			if (causeTextArea.getText().trim().length() == 0) {
				FOptionPanel.showMessageDialogMessage("请输入修理原因！");
				causeTextArea.requestFocus();
				return;
			}
			saveData.setCause(causeTextArea.getText());
			saveData.setDescription(descTextArea.getText());
			refreshListDialog(saveData, null, isNew);
		} catch (Exception e) {
			FErrorPane.showErrorDialog(this, "common.error.SaveFailed", e);
		}
	}

	@Override
	protected void refreshListDialog(AssetMaintain saveData,
			AssetMaintain parentData, boolean isNew) {
		// Only these two owner types are updated; with any other owner the record is dropped and
		// the dialog still closes.
		if (getOwner() instanceof FAInitDetailDialog) {
			FAInitDetailDialog parentDialog = (FAInitDetailDialog) getOwner();
			if (isNew) {
				parentDialog.getMaintainTableModel().getDataList().add(saveData);
				parentDialog.getMaintainTableModel().fireTableDataChanged();
			} else {
				// An edit overwrites the element at the parent table's selected row, so that
				// selection must still point at the record that was opened.
				parentDialog
						.getMaintainTableModel()
						.getDataList()
						.set(parentDialog.getMaintainTable().getSelectedRow(),
								saveData);
				parentDialog.getMaintainTableModel().fireTableDataChanged();
			}
		} else if (getOwner() instanceof AssetEditDialog) {
			AssetEditDialog parentDialog = (AssetEditDialog) getOwner();
			if (isNew) {
				parentDialog.getMaintainTableModel().getDataList().add(saveData);
				parentDialog.getMaintainTableModel().fireTableDataChanged();
			} else {
				parentDialog
						.getMaintainTableModel()
						.getDataList()
						.set(parentDialog.getMaintainTable().getSelectedRow(),
								saveData);
				parentDialog.getMaintainTableModel().fireTableDataChanged();
			}
		}
		// Closing happens after either branch, so a save that passes validation always ends the
		// dialog.
		cancel();
	}

}
