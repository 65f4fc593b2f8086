/*
 * A modal dialog that wraps a custom query panel and, on OK, turns its criteria into a grouped HQL
 * query for the given list panel. The period range comes from that panel's begin and end
 * selectors. The built string goes in through setCondition, and the load runs through
 * query(false), so the panel keeps this string instead of rebuilding its default one. Because the
 * dialog is modal and shown at the end of its constructor, the constructor returns only once the
 * dialog is hidden.
 */
package org.britenor.client.fa.process.deprecicate;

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

public class FADepreDetailQueryConditionDialog extends FDialog {

	private static final long serialVersionUID = -4073886941006567917L;

	private FADepreDetailQueryListPanel listPanel;

	private CustQueryPanel custQueryPanel;

	public FADepreDetailQueryConditionDialog(Window owner,
			FADepreDetailQueryListPanel listPanel) {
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
		setVisible(true);
	}

	private void initCenterPanel() {
		custQueryPanel = new CustQueryPanel("折旧清单查询", getOwner(),
				8, true);
		add(custQueryPanel, BorderLayout.CENTER);
	}

	private void initButtonPanel() {
		// 创建按钮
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

		// 布置
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(queryButton);
		buttonPanel.add(cancelButton);

		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * When the list panel itself is no longer visible, the panel is hidden too and this dialog is
	 * disposed instead of being kept for reuse.
	 */
	private void cancel() {
		if (listPanel.isVisible()) {
			setVisible(false);

		} else {
			setVisible(false);
			listPanel.setVisible(false);
			this.dispose();
		}
	}

	private void query() {
		String custHQL = custQueryPanel.getHQL();
		if (custHQL != null) {
			cancel();
			// Each @ becomes detail.asset., so @assetNo reads detail.asset.assetNo. The fragment
			// is appended right after the account id with no connector, so it must bring its own
			// leading space and conjunction.
			custHQL = custHQL.replaceAll("@", "detail.asset.");
			String begDate = FormatUtil.formatDate("yyyy-MM-dd",
					listPanel.getPeriodBegSelectPanel().getSelectData().getBegDate());
			String endDate = FormatUtil.formatDate("yyyy-MM-dd",
					listPanel.getPeriodEndSelectPanel().getSelectData().getEndDate());
			// A period counts when it starts no earlier than the begin period and ends no later
			// than the end period; the dates are compared as yyyy-MM-dd text literals.
			String where = "from org.britenor.fa.domain.FADepreDetail as detail"
					+ " where detail.depreStatus=1"
					+ " and detail.period.begDate>='" + begDate +"'"
					+ " and detail.period.endDate<='" + endDate +"'"
					+ " and detail.asset.accountId="
					+ FMContext.account.getId() +
					custHQL;

			// This correlated subquery takes depredAmount from the same asset's detail in the
			// begin period, matched on asset id.
			String _where = "from org.britenor.fa.domain.FADepreDetail as _detail"
				+ " where _detail.depreStatus=1"
				+ " and _detail.period.id="
				+ listPanel.getPeriodBegSelectPanel().getSelectData().getId()
				+ " and _detail.asset.accountId="
				+ FMContext.account.getId()
				+ " and _detail.asset.id=detail.asset.id";

			// Grouping by asset id yields one row per asset: the detail, the summed amount and
			// workload, and the begin-period value. Unlike the default query, rows here are also
			// ordered by period start.
			String hql = "select detail,sum(detail.periodAmount),sum(periodWorkload),"+
				  			"(select depredAmount " + _where + ") " +
				  		 where;
			String groupby = " group by detail.asset.id";
			String orderby = " order by detail.asset.assetNo,detail.period.begDate";

			listPanel.setCondition(hql + groupby + orderby);
			listPanel.query(false);
		}
	}
}
