/*
 * Shows a modal dialog that reconciles fixed-asset totals against the general ledger. The
 * constructor first checks the account configuration and returns early with a message if
 * reconciliation is not required or the ledger is not started. Otherwise it uses the given result
 * map or computes one through the service, then builds the UI and shows the dialog. initUI reads
 * the map for the tip, the figures and the balance text, and hands the map to FACheckTableModel
 * for the grid.
 */
package org.britenor.client.fa.end.check;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.render.DirectionCellRender;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.RightAlignCellRender;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.fm.domain.Period;

/**
 * 固定资产对账窗口
 */
public class FACheckDialog extends FDialog {

	private static final long serialVersionUID = -1752383452599110024L;
	
	/**
	 * Keyed result of the reconciliation. It must be set before initUI runs, because every part of
	 * the UI reads it.
	 */
	private Map<String, Object> checkResult;

	/**
	 * 创建对账窗口，在窗口中实现所有的功能。
	 */
	public FACheckDialog(Window owner,Map<String, Object> checkResult) {
		super(owner);
		// 选项中是否指定需要对账
		if (!FMContext.getAccountConfig().getFaMustCheck()) {
			FOptionPanel.showMessageDialogMessage("只有在“选项”中指定需要对账并且指定了对账科目后，才可以执行本功能。");
			return;
		}
		// 总账子系统是否启用
		if (FMContext.getAccountConfig().getGlBegPeriodId() == 0) {
			FOptionPanel.showMessageDialogMessage("总账子系统未启用，不需要对账！");
			return;
		}
		// 查询，并显示表格数据
		if(checkResult==null){
				Period currentPeriod = FMContext.fmService.getCurrentFAPeriod();// 当前期
				Period glStartPeriod = FMContext.fmService.findPeriodById(FMContext.getAccountConfig().getGlBegPeriodId());// 启用期间
				// If the ledger's start period begins after the current fixed-asset period, the
				// ledger is not yet in use for this period, so there is nothing to reconcile.
				if (glStartPeriod.getBegDate().after(currentPeriod.getBegDate())) {
					FOptionPanel.showMessageDialogMessage("总账子系统未启用，不需要对账！");
					return;
				}
				this.checkResult = FMContext.fmService.getFACheckResult();
			}
			else{
				this.checkResult=checkResult;
			}
		
		setSize(420, 214);
		setTitle("对账");
		initUI();
		// Modality is set before setVisible(true), so that call blocks the constructor's caller
		// until the dialog is closed.
		setModal(true);// 模态对话框
		setIconImage(IconStore.IMG_LOGO);
		setResizable(false);
		SwingUIUtil.centerWindow(this);
		setResizable(false);
		setVisible(true);

	}

	public void initUI() {
		setLayout(new BorderLayout());
		JPanel centerPanel = new JPanel(new BorderLayout());// 中间面板
		add(centerPanel);

		JPanel tipPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));// 总账提示信息面板
		// The optional TipMessage entry adds a leading label only when present, and it is cast to
		// String.
		if (checkResult.get("TipMessage")!=null ) {
			tipPanel.add(new JLabel((String) checkResult.get("TipMessage")));
		}
		tipPanel.add(new JLabel("与总账子系统对账结果："));
		centerPanel.add(tipPanel, BorderLayout.NORTH);

		// 对账结果
		JTable table = new JTable();
		table.setBorder(BorderFactory.createEtchedBorder());
		table.setRowHeight(24);
		table.setModel(new FACheckTableModel(checkResult));
		// Preferred widths for the model's four columns. The loop runs over this array's length,
		// so the array must not hold more entries than the model has columns.
		int []columnPreferredWidth=new int[]{170,130,50,50};
		for (int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i)
			.setPreferredWidth(columnPreferredWidth[i]);
		}
		table.getColumnModel().getColumn(0)
				.setCellRenderer(new RightAlignCellRender());
		// Column 1 holds amounts and column 3 holds the subject direction, so each gets its own
		// renderer.
		table.getColumnModel().getColumn(1)
				.setCellRenderer(new MoneyCellRender());
		table.getColumnModel().getColumn(2)
				.setCellRenderer(new RightAlignCellRender());
		table.getColumnModel().getColumn(3)
				.setCellRenderer(new DirectionCellRender());
		// The table is added directly, not inside a scroll pane, so no column header is displayed.
		centerPanel.add(table);

		// 显示结果
		JPanel resultPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		centerPanel.add(resultPanel, BorderLayout.SOUTH);
		// The balance entry is wrapped in html tags, so the label renders it as HTML.
		JLabel resultLabel = new JLabel("<html>结果："+checkResult.get("balance")+"</html>");
		resultPanel.add(resultLabel);
		
		// 页面底端按钮
		JPanel buttonPanel = new JPanel();
		add(buttonPanel, BorderLayout.SOUTH);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		JButton okButton = new JButton("确定");
		// OK hides and disposes the dialog, which ends the modal setVisible call in the
		// constructor.
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				FACheckDialog.this.setVisible(false);
				FACheckDialog.this.dispose();
			}
		});
		buttonPanel.add(okButton);
	}

}
