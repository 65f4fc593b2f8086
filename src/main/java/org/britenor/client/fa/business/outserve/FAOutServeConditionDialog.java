/*
 * Modal dialog that lets the user build an extra condition in a custom query panel and then reruns
 * the owning list panel's disposal query with it. The constructor keeps the list panel, lays out
 * the query panel with OK and Cancel buttons, and shows the window itself. On OK, query() reads
 * the condition, hides the dialog through cancel(), rebuilds the full query text from the list
 * panel's period range plus the custom condition, and hands it over with setCondition before
 * calling query(false), so the list keeps this text instead of rebuilding its default one.
 */
package org.britenor.client.fa.business.outserve;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.custquery.CustQueryPanel;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.common.utils.FormatUtil;

/**
 * 在役资产查询定制对话框
 * 
 */
public class FAOutServeConditionDialog extends FDialog {
	private static final long serialVersionUID = -3364594968914294199L;

	/**
	 * The list panel this dialog feeds: its two period selectors supply the date range and its
	 * query(false) runs the search.
	 */
	private FAOutServeListPanel listPanel; // 列表面板
	private CustQueryPanel custQueryPanel; // 自定义查询面板

	public FAOutServeConditionDialog(final Window owner,
			FAOutServeListPanel listPanel) {
		super(owner);
		this.listPanel = listPanel;

		// initUI ends with setVisible(true) on a modal dialog, so the constructor does not return
		// until the dialog is hidden.
		initUI();
	}

	/**
	 * 初始化用户界面
	 * 
	 */
	private void initUI() {
		setLayout(new BorderLayout());
		initCenterPanel();
		initButtonPanel();

		setSize(600, 400);
		setModal(true);
		setIconImage(IconStore.IMG_LOGO);
		setTitle("自定义查询");

		setResizable(false);
		// Centering runs after setSize so that the final 600x400 size is used to place the window.
		SwingUIUtil.centerWindow(this);

		setVisible(true);
	}

	/**
	 * 初始化界面中部的面板
	 * 
	 */
	private void initCenterPanel() {
		// The query panel gets the dialog's owner window as its parent, not the dialog itself.
		custQueryPanel = new CustQueryPanel("在役资产查询", getOwner(), 8, true);
		add(custQueryPanel, BorderLayout.CENTER);
	}

	/**
	 * 初始化按钮面板
	 * 
	 */
	private void initButtonPanel() {
		JButton queryButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		queryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				query();
			}
		});

		JButton cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(queryButton);
		buttonPanel.add(cancelButton);

		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * 隐藏对话框；列表面板不可见时一并关闭
	 * 
	 */
	private void cancel() {
		// While the list panel is still shown, the dialog is only hidden and kept, so the list
		// panel's custquery() can show it again; otherwise the list panel is hidden too and the
		// dialog is disposed.
		if (listPanel.isVisible())
			this.setVisible(false);
		else {
			this.setVisible(false);
			listPanel.setVisible(false);
			this.dispose();
		}
	}

	/**
	 * 按自定义条件调用列表面板的query方法
	 * 
	 */
	private void query() {
		String custHQL = custQueryPanel.getHQL();
		if (custHQL != null) { // 如果用户选择了查询条件
			// A null condition skips this whole block, leaving the dialog open and the list
			// unchanged.
			cancel();
			// Field references in the custom condition carry an "@" prefix that becomes the Asset
			// alias, e.g. "@name" turns into "asset.name".
			custHQL = custHQL.replaceAll("@", "asset.");
			// Same base text as the list panel's full query, with the custom condition appended
			// straight after the closing quote of the end date, so that condition must bring its
			// own leading space and connective.
			String hql = "from org.britenor.fa.domain.Asset as asset,org.britenor.fa.domain.FARemoveForm as removeForm where  asset.removeFormId=removeForm.id "
					+ "and asset.assetStatus=1 "
					+ "and asset.accountId="
					+ FMContext.account.getId()
					+ " and removeForm.removeDate>='"
					+ FormatUtil.formatDate("yyyy-MM-dd", listPanel.getPeriodBegSelectPanel().getSelectData().getBegDate())
					+ "' and removeForm.removeDate<='"
					+ FormatUtil.formatDate("yyyy-MM-dd", listPanel.getPeriodEndSelectPanel().getSelectData().getEndDate()) + "'"
					+ custHQL;
			String orderby = "order by asset.assetNo";
			listPanel.setCondition(hql + orderby);
			// Passing false keeps the condition just set; true would overwrite it with the default
			// query.
			listPanel.query(false);
		}
	}

}
