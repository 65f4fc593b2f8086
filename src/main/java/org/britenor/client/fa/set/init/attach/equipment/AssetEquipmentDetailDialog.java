/*
 * Edits one attached-equipment record in a form dialog and hands the result back to the table of
 * whichever parent dialog opened it. initCenterPanel builds the label/value rows, initData either
 * blanks them (no record passed) or fills them from the record, and save checks the required
 * fields in order and builds a new record from the form. refreshListDialog then appends that
 * record to the owner's equipment list or replaces the selected row, and closes this dialog
 * through cancel(). initData reads the fields that initCenterPanel creates, so the panel must be
 * built first.
 */
package org.britenor.client.fa.set.init.attach.equipment;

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
import org.britenor.client.common.swing.components.textfield.FMoneyField;
import org.britenor.client.common.swing.components.textfield.FNumberField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.fa.business.add.FAStockDetailDialog;
import org.britenor.client.fa.business.viewasset.AssetEditDialog;
import org.britenor.client.fa.set.init.FAInitDetailDialog;
import org.britenor.fa.domain.AssetEquipment;

public class AssetEquipmentDetailDialog extends AbstractSimpleFormDialog<AssetEquipment> {

	private static final long serialVersionUID = 1680115504653867198L;
	// Define component
	private FCodeField codeTextField;
	private FStringField nameTextField;
	private FStringField specTextField;
	private FStringField unitTextField;
	private FNumberField quantityTextField;
	private FMoneyField amountTextField;
	private JDateChooser begUseDateChooser;
	private JTextArea descTextArea;

	/**
	 * A null formData means a new entry: initData then blanks every field and save marks the
	 * result as new, so it is appended rather than replacing a row.
	 */
	public AssetEquipmentDetailDialog(Window owner, AssetEquipment formData) {
		super(owner, formData);
		setTitle("附属设备");
		setSize(400, 400);
		initUI(false);
	}

	@Override
	protected void initCenterPanel() {
		Dimension labelPreferredSize = new Dimension(80, 24);

		// Rows are added as a label followed by its value component, in display order; a new row
		// needs both a label and a value to keep that pairing.
		centerPanel = new JPanel(new LabelValueLayout(10, 8, false));

		// row 1
		JLabel codeLabel = LabelUtil.createJLabelWithColonAndStar("设备编号");
		centerPanel.add(codeLabel);
		codeTextField = new FCodeField(20);
		centerPanel.add(codeTextField);

		// row 2
		JLabel nameLabel = LabelUtil.createJLabelWithColonAndStar("名称");
		centerPanel.add(nameLabel);
		nameTextField = new FStringField(40);
		centerPanel.add(nameTextField);

		// row 3
		JLabel specLabel = LabelUtil.createJLabelWithColon("规格型号");
		centerPanel.add(specLabel);
		specTextField = new FStringField(40);
		centerPanel.add(specTextField);

		// row 4
		JLabel quantityLabel = LabelUtil.createJLabelWithColonAndStar("数量");
		centerPanel.add(quantityLabel);
		quantityTextField = new FNumberField(16, 6);
		centerPanel.add(quantityTextField);

		// row 5
		JLabel amountLabel = LabelUtil.createJLabelWithColonAndStar("价值");
		centerPanel.add(amountLabel);
		amountTextField = new FMoneyField(true, 0.0);
		centerPanel.add(amountTextField);

		// row 6
		JLabel unitLabel = LabelUtil.createJLabelWithColon("单位");
		centerPanel.add(unitLabel);
		unitTextField = new FStringField(20);
		centerPanel.add(unitTextField);

		// row 7
		JLabel begUseDateLabel = LabelUtil
				.createJLabelWithColonAndStar("使用日期");
		centerPanel.add(begUseDateLabel);
		begUseDateChooser = new JDateChooser();
		centerPanel.add(begUseDateChooser);

		// row 8
		JLabel descLabel = LabelUtil.createJLabelWithColon("备注");
		centerPanel.add(descLabel);
		descTextArea = new FStringTextArea(100);
		// The description area sits inside a scroll pane, so the preferred size further down is
		// set on the pane rather than on the area.
		JScrollPane descTextPanel = new JScrollPane(descTextArea);
		centerPanel.add(descTextPanel);

		// Set preferred size
		codeLabel.setPreferredSize(labelPreferredSize);
		codeTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);

		nameLabel.setPreferredSize(labelPreferredSize);
		nameTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);

		specLabel.setPreferredSize(labelPreferredSize);
		specTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);

		quantityLabel.setPreferredSize(labelPreferredSize);
		quantityTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);

		amountLabel.setPreferredSize(labelPreferredSize);
		amountTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);

		unitLabel.setPreferredSize(labelPreferredSize);
		unitTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);

		begUseDateLabel.setPreferredSize(labelPreferredSize);
		begUseDateChooser.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);

		descLabel.setPreferredSize(labelPreferredSize);
		descTextPanel.setPreferredSize(DEFAULT_TEXTAREA_DIMENSION);

		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 20));
	}

	@Override
	protected void initData() {
		// With no record every input is cleared; otherwise each input is filled from the matching
		// property of the record.
		if (formData == null) {
			// Initialize data
			codeTextField.setText("");
			nameTextField.setText("");
			specTextField.setText("");
			quantityTextField.setText("");
			amountTextField.setText("");
			unitTextField.setText("");
			begUseDateChooser.setDate(null);
			descTextArea.setText("");
		} else {
			// Load data
			codeTextField.setText(formData.getCode());
			nameTextField.setText(formData.getName());
			specTextField.setText(formData.getSpec());
			// The quantity is shown as the text form of whatever getQuantity returns, while the
			// amount goes through setMoney.
			quantityTextField.setText(String.valueOf(formData.getQuantity()));
			amountTextField.setMoney(formData.getAmount());
			unitTextField.setText(formData.getUnit());
			begUseDateChooser.setDate(formData.getBegUseDate());
			descTextArea.setText(formData.getDescription());

		}
	}

	@Override
	protected void save() {
		try {
			boolean isNew = false;
			// Values are copied into a fresh object instead of editing formData, so the record
			// held in the parent list is untouched if a check fails or the dialog is left;
			// properties that have no input here keep their values in the copy.
			AssetEquipment saveData = new AssetEquipment();
			if (formData == null) {
				isNew = true;
			} else {
				BeanUtils.copyProperties(saveData, formData);
			}
			// Validate and save
			if (codeTextField.getText().trim().length() == 0) {
				FOptionPanel.showMessageDialogMessage("请输入编号！");
				codeTextField.requestFocus();
				return;
			}
			saveData.setCode(codeTextField.getText());

			if (nameTextField.getText().trim().length() == 0) {
				FOptionPanel.showMessageDialogMessage("请输入名称！");
				nameTextField.requestFocus();
				return;
			}
			saveData.setName(nameTextField.getText());
			saveData.setSpec(specTextField.getText());

			// Only an exact zero is refused here, so a quantity of 0.5 passes.
			if (quantityTextField.getNumber().doubleValue() == 0) {
				FOptionPanel.showMessageDialogMessage("请输入数量！");
				quantityTextField.requestFocus();
				return;
			}
			saveData.setQuantity(quantityTextField.getNumber().doubleValue());
			// The amount follows the same rule: a value of exactly 0 is refused, any other value
			// is stored.
			if (amountTextField.getMoney() == 0) {
				FOptionPanel.showMessageDialogMessage("请输入价值！");
				amountTextField.requestFocus();
				return;
			}
			saveData.setAmount(amountTextField.getMoney());
			saveData.setUnit(unitTextField.getText());
			// A missing date shows its message but, unlike the text inputs, does not move the
			// focus.
			if (begUseDateChooser.getDate() == null) {
				FOptionPanel.showMessageDialogMessage("请输入开始使用日期！");
				return;
			}
			saveData.setBegUseDate(begUseDateChooser.getDate());
			saveData.setDescription(descTextArea.getText());
			// No parent record is passed; refreshListDialog picks the target list from the owner
			// window instead.
			refreshListDialog(saveData, null, isNew);
		} catch (Exception e) {
			FErrorPane.showErrorDialog(this, "common.error.SaveFailed", e);
		}
	}

	@Override
	protected void refreshListDialog(AssetEquipment saveData,
			AssetEquipment parentData, boolean isNew) {
		// The three owner branches do the same work on each owner's equipment table model and
		// differ only in the cast.
		if (getOwner() instanceof FAInitDetailDialog) {
			FAInitDetailDialog parentDialog = (FAInitDetailDialog) getOwner();
			if (isNew) {
				parentDialog.getEquipmentTableModel().getDataList()
						.add(saveData);
				// The model is told that its data changed after its list is altered directly, so
				// the parent table redraws with the new row.
				parentDialog.getEquipmentTableModel().fireTableDataChanged();
			} else {
				// An edit replaces the element at the parent table's currently selected row index,
				// so the row that was opened must still be selected when saving.
				parentDialog
						.getEquipmentTableModel()
						.getDataList()
						.set(parentDialog.getEquipmentTable().getSelectedRow(),
								saveData);
				parentDialog.getEquipmentTableModel().fireTableDataChanged();
			}
		}else if (getOwner() instanceof FAStockDetailDialog) {
			FAStockDetailDialog parentDialog = (FAStockDetailDialog) getOwner();
			if (isNew) {
				parentDialog.getEquipmentTableModel().getDataList()
						.add(saveData);
				parentDialog.getEquipmentTableModel().fireTableDataChanged();
			} else {
				parentDialog
						.getEquipmentTableModel()
						.getDataList()
						.set(parentDialog.getEquipmentTable().getSelectedRow(),
								saveData);
				parentDialog.getEquipmentTableModel().fireTableDataChanged();
			}
		} else if (getOwner() instanceof AssetEditDialog) {
			AssetEditDialog parentDialog = (AssetEditDialog) getOwner();
			if (isNew) {
				parentDialog.getEquipmentTableModel().getDataList()
						.add(saveData);
				parentDialog.getEquipmentTableModel().fireTableDataChanged();
			} else {
				parentDialog
						.getEquipmentTableModel()
						.getDataList()
						.set(parentDialog.getEquipmentTable().getSelectedRow(),
								saveData);
				parentDialog.getEquipmentTableModel().fireTableDataChanged();
			}
		}
		// The dialog is closed in every case, including an owner of none of the three types, where
		// the record is simply not stored.
		cancel();
	}

}
