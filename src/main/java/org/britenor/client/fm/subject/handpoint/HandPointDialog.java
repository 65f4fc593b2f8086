/*
 * Lets the user choose which subjects of the current account act as cash, bank, cash-flow,
 * prior-year adjustment, current-year profit and undistributed profit subjects, with one tab per
 * role. Each tab panel keeps a right-hand list model of chosen subjects and an isChanged flag.
 * save() reads these, builds a list only for tabs that changed, and sends all six to
 * fmService.handpointSubject in one call. When the account has a beginning period set, saving is
 * refused unless the prior-adjustment, profit and undistributed-profit lists are all non-empty. On
 * success the owning SubjectListDialog is reloaded and this dialog closes.
 */
package org.britenor.client.fm.subject.handpoint;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.infonode.gui.colorprovider.FixedColorProvider;
import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.theme.BlueHighlightTheme;
import net.infonode.tabbedpanel.theme.ClassicTheme;
import net.infonode.tabbedpanel.theme.DefaultTheme;
import net.infonode.tabbedpanel.theme.GradientTheme;
import net.infonode.tabbedpanel.theme.LookAndFeelTheme;
import net.infonode.tabbedpanel.theme.ShapedGradientTheme;
import net.infonode.tabbedpanel.theme.SmallFlatTheme;
import net.infonode.tabbedpanel.theme.TabbedPanelTitledTabTheme;
import net.infonode.tabbedpanel.titledtab.TitledTab;
import net.infonode.util.Direction;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.fm.subject.SubjectListDialog;
import org.britenor.fm.domain.Subject;

/**
 * 属性和接口指定设置窗口
 */
public class HandPointDialog extends AbstractFormDialog {

	private static final long serialVersionUID = -2298218574642910751L;

	private JButton saveButton;
	private JButton cancelButton;

	/**
	 * One panel per tab, created in initCenterPanel; save() reads each panel's isChanged flag and
	 * listmodel_r, so all six must exist before OK can be pressed.
	 */
	private CashTabPanel cashtabpanel;
	private BankTabPanel banktabpanel;
	private CashFlowTabPanel cashflowtabpanel;
	private PriorAdjustTabPanel prioradjusttabpanel;
	private ProfitTabPanel profittabpanel;
	private UnDistributedProfitTabPanel undistributedprofittabpanel;

	public HandPointDialog(Window owner) {
		super(owner);
		this.setTitle(I18NUtil.getLocText("HandPointDialog.title"));
		this.setSize(640, 480);
		initUI(false);
	}

	@Override
	protected void initButtonPanel() {
		// OK goes through save(), which may itself end in cancel(); the cancel button calls
		// cancel() directly.
		saveButton = new JButton(I18NUtil.getLocText("common.button.ok"));// 确定
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));// 取消
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);

	}

	@Override
	protected void initCenterPanel() {
		centerPanel = new TabbedPanel();

		// Only index 5, the plain GradientTheme, is used below: its tabbed panel properties are
		// added as a super object of this panel's properties. The local settings that follow put
		// the tabs down the left side and highlight the pressed tab.
		final TabbedPanelTitledTabTheme[] themes = new TabbedPanelTitledTabTheme[] {
				new DefaultTheme(), new LookAndFeelTheme(), new ClassicTheme(),
				new BlueHighlightTheme(), new SmallFlatTheme(),
				new GradientTheme(), new GradientTheme(true, true),
				new ShapedGradientTheme(),
				new ShapedGradientTheme(0.0f, 0.0f,
						new FixedColorProvider(new Color(150, 150, 150)), null) {
					// The last theme is a flat ShapedGradientTheme with both slopes 0 and a fixed
					// grey of RGB 150,150,150; the suffix tells its name apart from the plain
					// ShapedGradientTheme at index 7.
					public String getName() {
						return super.getName() + " Flat with no Slopes";
					}
				}
		};

		((TabbedPanel) centerPanel).getProperties().addSuperObject(
				themes[5].getTabbedPanelProperties());

		((TabbedPanel) centerPanel).getProperties().setTabAreaOrientation(
				Direction.LEFT);
		((TabbedPanel) centerPanel).getProperties().setHighlightPressedTab(true);

		// This single model of candidate subjects is passed to both the cash and the bank panel,
		// so both constructors receive the same object.
		DefaultListModel listmodel_l = new DefaultListModel();

		// 左侧为可选的现金科目【现金科目=否并且银行科目=否】
		String hql_subject = "from org.britenor.fm.domain.Subject"
				+ " where accountId=" + FMContext.account.getId()
				+ " and parentId=0 "
				+ " and categoryId =1 and useStatus=0 and isBankSubject=false and isCashSubject=false order by code";
		// Candidates are top-level subjects (parentId 0) of the current account in category 1,
		// with useStatus 0 and flagged neither bank nor cash, ordered by code.
		List<Subject> list_subject = FMContext.fmService
				.querySubjectByHQL(hql_subject);
		for (Subject subject : list_subject) {
			listmodel_l.addElement(subject);
		}

		// Only the cash and bank panels take the shared model; the other four take no argument and
		// query their own lists.
		cashtabpanel = new CashTabPanel(listmodel_l);
		banktabpanel = new BankTabPanel(listmodel_l);
		cashflowtabpanel = new CashFlowTabPanel();
		prioradjusttabpanel = new PriorAdjustTabPanel();
		profittabpanel = new ProfitTabPanel();
		undistributedprofittabpanel = new UnDistributedProfitTabPanel();

		// Tabs are added in this order: cash, bank, cash flow, prior adjust, profit, undistributed
		// profit. Only the first gets a tooltip and a bold 13-point Dialog font.
		TitledTab tab1 = new TitledTab(I18NUtil
				.getLocText("handpoint.cash"), null, cashtabpanel, null);
		tab1.setToolTipText(I18NUtil.getLocText("handpoint.cash"));
		tab1.setFont(new Font("Dialog", Font.BOLD, 13));
		((TabbedPanel) centerPanel).addTab(tab1);

		((TabbedPanel) centerPanel).addTab(new TitledTab(
				I18NUtil.getLocText("handpoint.bank"), null, banktabpanel, null));
		((TabbedPanel) centerPanel).addTab(new TitledTab(
				I18NUtil.getLocText("handpoint.cashflow"),
				null, cashflowtabpanel, null));
		((TabbedPanel) centerPanel).addTab(new TitledTab(
				I18NUtil
						.getLocText("handpoint.priorAdjust"), null,
				prioradjusttabpanel, null));
		((TabbedPanel) centerPanel)
				.addTab(new TitledTab(I18NUtil
						.getLocText("handpoint.profit"), null, profittabpanel,
						null));
		((TabbedPanel) centerPanel).addTab(new TitledTab(
				I18NUtil
						.getLocText("handpoint.unDistributedProfit"), null,
				undistributedprofittabpanel, null));
	}

	/**
	 * Nothing to load here, because every list is queried while the center panel and its tab
	 * panels are built.
	 */
	@Override
	protected void initData() {

	}

	// 提示标签
	@Override
	protected void initTipPanel() {

		JLabel label_tip = new JLabel(I18NUtil
				.getLocText("HandPointDialog.tip"));

		tipPanel = new JPanel();
		tipPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		tipPanel.add(label_tip);
	}

	@Override
	protected void initTopPanel() {

	}

	/**
	 * Each changed tab's right-hand entries are copied into a list in display order, and unchanged
	 * tabs stay null. For example, if only the bank tab changed, the service receives null,
	 * banklist, null, null, null, null.
	 */
	public void save() {
		// 如果没有改变，直接关闭
		if (!cashtabpanel.isChanged && !banktabpanel.isChanged
				&& !cashflowtabpanel.isChanged
				&& !prioradjusttabpanel.isChanged && !profittabpanel.isChanged
				&& !undistributedprofittabpanel.isChanged) {
			// No tab changed, so the dialog closes without calling the service.
			cancel();
			return;
		}

		Subject selectSubject = null;
		List<Subject> cashlist = null;
		List<Subject> banklist = null;
		List<Subject> cashflowlist = null;
		List<Subject> prioradjustlist = null;
		List<Subject> profitlist = null;
		List<Subject> undistributedprofitlist = null;

		// 现金科目
		if (cashtabpanel.isChanged) {
			// The list model holds untyped elements, hence the cast to Subject on each entry.
			cashlist = new ArrayList<Subject>();
			for (int index = 0; index < cashtabpanel.listmodel_r.getSize(); index++) {
				selectSubject = (Subject) cashtabpanel.listmodel_r.get(index);
				cashlist.add(selectSubject);
			}
		}
		// 银行科目
		if (banktabpanel.isChanged) {
			banklist = new ArrayList<Subject>();
			for (int index = 0; index < banktabpanel.listmodel_r.getSize(); index++) {
				selectSubject = (Subject) banktabpanel.listmodel_r.get(index);
				banklist.add(selectSubject);
			}
		}
		// 现金流量项目
		if (cashflowtabpanel.isChanged) {
			cashflowlist = new ArrayList<Subject>();
			for (int index = 0; index < cashflowtabpanel.listmodel_r.getSize(); index++) {
				selectSubject = (Subject) cashflowtabpanel.listmodel_r
						.get(index);
				cashflowlist.add(selectSubject);
			}
		}
		// 已设置期初期间时，检验以前年度损益调整、本年利润、未分配利润科目是否都已指定
		if (FMContext.getAccountConfig().getGlBegPeriodId() != 0
				&& (prioradjusttabpanel.listmodel_r.getSize() == 0
						|| profittabpanel.listmodel_r.getSize() == 0 || undistributedprofittabpanel.listmodel_r
						.getSize() == 0)) {
			// The check uses the current size of each of the three right-hand lists whether or not
			// that tab changed. It runs after the first three lists are built, so returning here
			// discards them and leaves the dialog open for the user to fill in the empty tab.
			FOptionPanel
					.showMessageDialogMessage("“以前年度损益调整科目、本年利润科目、未分配利润科目”不能为空，必须指定！");
			return;
		}
		// 以前年度损益调整科目
		if (prioradjusttabpanel.isChanged) {
			prioradjustlist = new ArrayList<Subject>();
			for (int index = 0; index < prioradjusttabpanel.listmodel_r
					.getSize(); index++) {
				selectSubject = (Subject) prioradjusttabpanel.listmodel_r
						.get(index);
				prioradjustlist.add(selectSubject);
			}
		}
		// 本年利润科目
		if (profittabpanel.isChanged) {
			profitlist = new ArrayList<Subject>();
			for (int index = 0; index < profittabpanel.listmodel_r.getSize(); index++) {
				selectSubject = (Subject) profittabpanel.listmodel_r.get(index);
				profitlist.add(selectSubject);
			}
		}
		// 未分配利润科目
		if (undistributedprofittabpanel.isChanged) {
			undistributedprofitlist = new ArrayList<Subject>();
			for (int index = 0; index < undistributedprofittabpanel.listmodel_r
					.getSize(); index++) {
				selectSubject = (Subject) undistributedprofittabpanel.listmodel_r
						.get(index);
				undistributedprofitlist.add(selectSubject);
			}
		}

		// 保存
		Map<String, Object> result = FMContext.fmService.handpointSubject(
				cashlist, banklist, cashflowlist, prioradjustlist, profitlist,
				undistributedprofitlist);

		// 保存结果
		if ("success".equals(result.get("result"))) {
			// Success means the string success under the key result; a null or any other value
			// takes the else branch. The owner must be a SubjectListDialog, or the cast below
			// throws ClassCastException before the reload and close.
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");// 保存成功
			SubjectListDialog parentDialog = (SubjectListDialog) getOwner();
			parentDialog.reload();
			cancel();
		} else {
			// If the map carries an exception under detail, it is shown in an error pane with the
			// message. Otherwise the message is passed to showMessageDialogKey as a resource key.
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}
}
