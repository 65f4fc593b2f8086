/*
 * Shows a modal custom-query dialog for stock entries and blocks until it is hidden. Pressing OK
 * takes the condition from the query panel and adds the account and the period bounds chosen on
 * the list panel. It then hands the HQL string to the list panel and runs its query. Cancel hides
 * the dialog, and also hides the list panel and disposes the dialog when the list panel is not
 * showing.
 */
package org.britenor.client.fa.business.stock;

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
 * 标题: 自定义查询
 *
 */
public class FAStockConditionDialog extends FDialog {

	private static final long serialVersionUID = -3364594968914294199L;

	/**
	 * 入库单列表面板
	 */
	private FAStockListPanel listPanel;

	private CustQueryPanel custQueryPanel;

	public FAStockConditionDialog(Window owner,
			FAStockListPanel listPanel) {
		super(owner);
		this.listPanel = listPanel;
		initUI();
	}

	private void initUI() {
		setLayout(new BorderLayout());
		initCenterPanel();
		initButtonPanel();

		setSize(600, 400);
		setModal(true);
		setIconImage(IconStore.IMG_LOGO);
		setTitle("自定义查询");
		setResizable(false);
		SwingUIUtil.centerWindow(this);
		// Because the dialog is modal, this call blocks the constructor until the dialog is
		// hidden, so it must stay after all layout and sizing.
		setVisible(true);
	}

	private void initCenterPanel() {
		custQueryPanel = new CustQueryPanel("入库单查询", getOwner(), 9, true);
		this.add(custQueryPanel, BorderLayout.CENTER);
	}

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
		this.add(buttonPanel, BorderLayout.SOUTH);
	}

	// 取消窗口
	private void cancel() {
		// With the list panel showing, the dialog is only hidden; otherwise both windows are
		// hidden and this dialog is released.
		if (listPanel.isVisible()) {
			setVisible(false);
		} else {
			this.setVisible(false);
			listPanel.setVisible(false);
			this.dispose();
		}
	}

	// 执行查询
	private void query() {
		String custHQL = custQueryPanel.getHQL();
		// A null condition means nothing is queried and the dialog stays open.
		if (custHQL != null) {
			cancel();
			// Each "@" marker is bound to the stock alias, so "@stockNo" becomes "stock.stockNo".
			custHQL = custHQL.replaceAll("@", "stock.");

			StringBuilder whereBuff = new StringBuilder("where");
			whereBuff.append(" stock.accountId=").append(FMContext.account.getId())
					.append(" and ");

			// Both bounds are inclusive and formatted as yyyy-MM-dd; the begin date comes from the
			// period-begin panel and the end date from the period-end panel.
			whereBuff.append(" stock.stockDate>='")
					.append(FormatUtil.formatDate("yyyy-MM-dd",listPanel.getPeriodBegSelectPanel().getSelectData().getBegDate()))
					.append("'");

			whereBuff.append(" and stock.stockDate<='")
					.append(FormatUtil.formatDate("yyyy-MM-dd",listPanel.getPeriodEndSelectPanel().getSelectData().getEndDate()))
					.append("'");

			String where = whereBuff.toString();
			// The custom condition follows the closing date quote directly, so it must bring its
			// own leading space and connector, for example " and ...".
			String hql = new StringBuilder("from org.britenor.fa.domain.FAStock as stock ")
					.append(where).append(custHQL).toString();
			String orderby = "order by stock.stockNo";
			listPanel.setCondition(hql + orderby);
			listPanel.query(false);
		}
	}
}
