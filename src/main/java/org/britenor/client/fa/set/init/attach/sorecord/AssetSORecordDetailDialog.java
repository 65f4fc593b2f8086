/*
 * Edits one asset stop/restart record in a small form and hands the result back to the window that
 * opened it. The overridden initCenterPanel lays out the fields and initData fills them from
 * formData, where a null formData means a new record. save checks the input, builds a new record
 * from the form, and passes it to refreshListDialog. refreshListDialog adds a row to, or replaces
 * a row in, the owner's record table model, then calls cancel().
 */
package org.britenor.client.fa.set.init.attach.sorecord;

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
import org.britenor.client.common.swing.components.textfield.FNumberField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.fa.business.viewasset.AssetEditDialog;
import org.britenor.client.fa.set.init.FAInitDetailDialog;
import org.britenor.common.utils.DateUtil;
import org.britenor.fa.domain.AssetSORecord;

public class AssetSORecordDetailDialog extends AbstractSimpleFormDialog<AssetSORecord> 
{
	private static final long serialVersionUID = 7607355661206664053L;
	private FCodeField codeTextField;
	private JDateChooser stopDateChooser;
	private JDateChooser startDateChooser;
	private JTextArea descTextArea;
	/**
	 * The stopped-days label and field are kept as fields because both start hidden. The value is
	 * worked out from the two dates in initData and is never typed by the user.
	 */
	private JLabel stopDaysLabel;
	private FNumberField stopDaysTextField;
	
	public AssetSORecordDetailDialog(Window owner, AssetSORecord formData) 
	{
		super(owner, formData);
		this.setTitle("停启用记录");
		this.setSize(400, 400);
		this.initUI(false);
	}

	@Override
	protected void initCenterPanel() 
	{
		Dimension labelPreferredSize = new Dimension(110, 24);
		// Each row is added as a label followed by its value component, so a new field needs both
		// pieces added in that order.
		centerPanel = new JPanel(new LabelValueLayout(10, 8, false));
		JLabel codeLabel = LabelUtil.createJLabelWithColonAndStar("单据号");
		centerPanel.add(codeLabel);
		codeTextField = new FCodeField(20);
		centerPanel.add(codeTextField);
		JLabel stopDateLabel = LabelUtil.createJLabelWithColonAndStar("停用日期");
		centerPanel.add(stopDateLabel);
		stopDateChooser = new JDateChooser();
		centerPanel.add(stopDateChooser);
		JLabel startDateLabel = LabelUtil.createJLabelWithColon("启用日期");
		centerPanel.add(startDateLabel);
		startDateChooser = new JDateChooser();
		centerPanel.add(startDateChooser);
		stopDaysLabel = LabelUtil.createJLabelWithColon("累计停用天数");
		centerPanel.add(stopDaysLabel);
		stopDaysTextField = new FNumberField(4, 0);
		// The field is read-only because its number comes from the stop and start dates, not from
		// input.
		stopDaysTextField.setEditable(false);
		stopDaysLabel.setVisible(false);
		stopDaysTextField.setVisible(false);
		centerPanel.add(stopDaysTextField);
		JLabel descLabel = LabelUtil.createJLabelWithColon("备注");
		centerPanel.add(descLabel);
		descTextArea = new FStringTextArea(100);
		// The text area sits in a scroll pane, and the preferred size is set on the pane further
		// down rather than on the area itself.
		JScrollPane descTextPanel = new JScrollPane(descTextArea);
		centerPanel.add(descTextPanel);
		//组件宽度设置
		codeLabel.setPreferredSize(labelPreferredSize);
		codeTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		stopDateLabel.setPreferredSize(labelPreferredSize);
		stopDateChooser.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		startDateLabel.setPreferredSize(labelPreferredSize);
		startDateChooser.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		stopDaysLabel.setPreferredSize(labelPreferredSize);
		stopDaysTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		descLabel.setPreferredSize(labelPreferredSize);
		descTextPanel.setPreferredSize(DEFAULT_TEXTAREA_DIMENSION);
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 20));
	}
	
	@Override
	protected void initData() 
	{
		// A null formData stands for a new record, so every field is blanked.
		if(formData == null)
		{
			codeTextField.setText("");
			stopDateChooser.setDate(null);
			startDateChooser.setDate(null);
			stopDaysTextField.setText("");
			descTextArea.setText("");
		}
		else
		{
			codeTextField.setText(formData.getCode());
			stopDateChooser.setDate(formData.getStopDate());
			startDateChooser.setDate(formData.getStartDate());
			// The days are shown only once a start date exists, and the count includes both ends:
			// if getIntervalDays gives 2, the field shows 3.
			if(formData.getStartDate() != null)
			{
				stopDaysTextField.setText(String.valueOf(DateUtil.getIntervalDays(formData.getStopDate(), formData.getStartDate()) + 1));
			}
			descTextArea.setText(formData.getDescription());
		}
	}
	
	@Override
	protected void save()
	{
		try 
		{
			boolean isNew = false;
			// Changes go onto a fresh copy, so the row in the owner's list keeps its old values
			// until refreshListDialog replaces it, even if a check below returns early.
			AssetSORecord saveData = new AssetSORecord();
			if(formData == null)
			{
				isNew = true;
			}
			else
			{
				BeanUtils.copyProperties(saveData, formData);
			}
			
			// Blank or whitespace-only codes are rejected, but the code is stored exactly as
			// typed, without trimming.
			if(codeTextField.getText().trim().length() == 0)
			{
				FOptionPanel.showMessageDialogMessage("请输入单据号");
				codeTextField.requestFocus();
				return;
			}
			saveData.setCode(codeTextField.getText());
			// The stop date is required and the start date is optional.
			if(stopDateChooser.getDate() == null)
			{
				FOptionPanel.showMessageDialogMessage("请输入停用日期");
				return;
			}
			saveData.setStopDate(stopDateChooser.getDate());
			saveData.setStartDate(startDateChooser.getDate());
			// Only a start date strictly before the stop date is rejected, because after() is
			// strict. Stop on the 10th with start on the 9th fails, while both on the 10th passes
			// and shows 1 day if the interval is 0.
			if(saveData.getStartDate() != null && saveData.getStopDate().after(saveData.getStartDate()))
			{
				FOptionPanel.showMessageDialogMessage("启用日期不允许早于停用日期");
				return;	
			}
			saveData.setDescription(descTextArea.getText());
			this.refreshListDialog(saveData, null, isNew);
		} 
		catch (Exception e) 
		{
			// Any exception from copying properties or from later steps shows an error dialog, and
			// the form stays open.
			FErrorPane.showErrorDialog(this, "common.error.SaveFailed", e);
		}
	}
	
	@Override
	protected void refreshListDialog(AssetSORecord saveData, AssetSORecord parentData, boolean isNew)
	{
		// The owner's type decides which record table gets updated. For any other owner no list
		// changes, but the dialog still reaches cancel().
		if(this.getOwner() instanceof FAInitDetailDialog)
        {
        	FAInitDetailDialog parentDialog = (FAInitDetailDialog)this.getOwner();
        	if(isNew)
    		{
    			parentDialog.getSorecordTableModel().getDataList().add(saveData);
    			parentDialog.getSorecordTableModel().fireTableDataChanged();
    		}
    		else
    		{
    			// An edit replaces the row at the owner table's current selection, so that row
    			// must still be the one that was opened.
    			parentDialog.getSorecordTableModel().getDataList().set(parentDialog.getSorecordTable().getSelectedRow(), saveData);
    			parentDialog.getSorecordTableModel().fireTableDataChanged();
    		}
            
        }
		else if(this.getOwner() instanceof AssetEditDialog)
		{
			AssetEditDialog parentDialog = (AssetEditDialog)this.getOwner();
			if(isNew)
			{
				parentDialog.getSorecordTableModel().getDataList().add(saveData);
				parentDialog.getSorecordTableModel().fireTableDataChanged();
			}
			else
			{
				parentDialog.getSorecordTableModel().getDataList().set(parentDialog.getSorecordTable().getSelectedRow(), saveData);
				parentDialog.getSorecordTableModel().fireTableDataChanged();
			}
		}
		this.cancel();
	}


}
