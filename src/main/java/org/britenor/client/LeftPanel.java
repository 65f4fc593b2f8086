/*
 * Builds the left-hand function tree of the finance client and turns a press on one of its leaves
 * into the matching dialog or tab in the main frame. initTree fetches every FMAction through
 * FMContext.fmService, ordered by code, and createNodes keeps only the actions listed in the
 * current role's action string, nesting them by parent id. doMouseClicked passes a pressed leaf to
 * doAction. doAction first checks the account's initialization and the GL and FA enablement
 * recorded in AccountConfig, then dispatches on the action key, and panels are opened through
 * createTabPanel. refresh rebuilds the nodes under the same root, and the Hessian exceptions
 * caught in doAction are reported to the user, or end the session.
 */
package org.britenor.client;

import com.caucho.hessian.client.HessianConnectionException;
import com.caucho.hessian.client.HessianRuntimeException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.infonode.tabbedpanel.titledtab.TitledTab;

import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.panel.FPanel;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fa.alter.accdepre.FAAlterAccDepreDialog;
import org.britenor.client.fa.alter.category.FAAlterCategoryDialog;
import org.britenor.client.fa.alter.decrease.FAAlterDecreaseDialog;
import org.britenor.client.fa.alter.deductabletax.FAAlterDeducatableTaxDialog;
import org.britenor.client.fa.alter.depremethod.FAAlterDepremethodDialog;
import org.britenor.client.fa.alter.dept.FAAlterDeptDialog;
import org.britenor.client.fa.alter.impair.FAAlterImpairDialog;
import org.britenor.client.fa.alter.increase.FAAlterIncreaseDialog;
import org.britenor.client.fa.alter.manage.FAAlterListPanel;
import org.britenor.client.fa.alter.reverse.FAAlterReverseDialog;
import org.britenor.client.fa.alter.salvage.FAAlterSalvageDialog;
import org.britenor.client.fa.alter.useperiods.FAAlterUsePeriodsDialog;
import org.britenor.client.fa.alter.usestatus.FAAlterUsestatusDialog;
import org.britenor.client.fa.alter.workload.FAAlterWorkloadDialog;
import org.britenor.client.fa.business.add.FAStockDialog;
import org.britenor.client.fa.business.inserve.FAInserveListPanel;
import org.britenor.client.fa.business.outserve.FAOutServeListPanel;
import org.britenor.client.fa.business.remove.FARemoveFormListPanel;
import org.britenor.client.fa.business.stock.FAStockListPanel;
import org.britenor.client.fa.end.check.FACheckDialog;
import org.britenor.client.fa.end.close.FACloseDialog;
import org.britenor.client.fa.process.allocate.FADepreAllocateListDialog;
import org.britenor.client.fa.process.deprecicate.FADepreDetailQueryListPanel;
import org.britenor.client.fa.process.deprecicate.FADepreDialog;
import org.britenor.client.fa.process.docquery.FADocQueryListPanel;
import org.britenor.client.fa.process.makedocbatch.FAMakeDocListDialog;
import org.britenor.client.fa.process.workload.FAWorkloadListDialog;
import org.britenor.client.fa.process.workloadquery.FAWorkloadListPanel;
import org.britenor.client.fa.set.alerttypesubject.AlterTypeSubjectDialog;
import org.britenor.client.fa.set.init.FAInitDetailDialog;
import org.britenor.client.fa.set.init.FAInitListPanel;
import org.britenor.client.fa.set.profile.FAProfileDialog;
import org.britenor.client.fa.set.start.FAStartDialog;
import org.britenor.client.fm.accdocsummary.AccDocSummaryListDialog;
import org.britenor.client.fm.accdoctemplate.AccDocTemplateListDialog;
import org.britenor.client.fm.accdoctype.AccDocTypeListDialog;
import org.britenor.client.fm.authorize.AccountUserListDialog;
import org.britenor.client.fm.currency.AccountCurrencyListDialog;
import org.britenor.client.fm.department.DepartmentListDialog;
import org.britenor.client.fm.exchangerate.ExchangeRateListDialog;
import org.britenor.client.fm.init.InitDialog;
import org.britenor.client.fm.project.ProjectListDialog;
import org.britenor.client.fm.subject.SubjectListDialog;
import org.britenor.client.fr.balance.BalanceEditDialog;
import org.britenor.client.fr.customtemplate.CustomTemplateListPanel;
import org.britenor.client.fr.profit.ProfitEditDialog;
import org.britenor.client.gl.begdata.BegDataListDialog;
import org.britenor.client.gl.book.balance.BalancePanel;
import org.britenor.client.gl.book.dailysum.DailySumPanel;
import org.britenor.client.gl.book.detail.DetailPanel;
import org.britenor.client.gl.book.diary.DiaryPanel;
import org.britenor.client.gl.book.journal.JournalPanel;
import org.britenor.client.gl.doc.add.AccDocDetailDialog;
import org.britenor.client.gl.doc.cashier.CashierAccDocListDialog;
import org.britenor.client.gl.doc.check.CheckAccDocListDialog;
import org.britenor.client.gl.doc.clearup.SelectClearupPeriodDialog;
import org.britenor.client.gl.doc.keep.KeepAccDocListDialog;
import org.britenor.client.gl.doc.query.QueryAccDocListPanel;
import org.britenor.client.gl.end.close.CloseDialog;
import org.britenor.client.gl.end.exchadjust.ExchAdjustDialog;
import org.britenor.client.gl.end.periodcf.PeriodCFDialog;
import org.britenor.client.gl.profile.ProfileDialog;
import org.britenor.client.gl.query.sum.SumPanel;
import org.britenor.client.gl.start.GLStartDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FAPeriod;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.FMAction;
import org.britenor.fm.domain.Period;

/**
 * 左部功能树组件.
 */
public class LeftPanel extends FPanel {
	
	private static final long		serialVersionUID	= 571444474109426393L;
	/**
	 * Created in initTree. doMouseClicked reads its selection and refresh reloads its model, so
	 * both need initTree to have run first.
	 */
	private JTree					tree;
	private JScrollPane				treePanel;
	/**
	 * Kept as a field so refresh can clear and refill this same node; the JTree's model keeps
	 * pointing at it and only needs a reload.
	 */
	private DefaultMutableTreeNode	root;
	/**
	 * Owning frame: parent of every dialog opened here, host of the tab panel, and the frame that
	 * is hidden and disposed when the session ends.
	 */
	private MainFrame				mainFrame;

	/**
	 * initTree has to run before treePanel is added, because it is initTree that creates the
	 * scroll pane. The preferred height of 0 leaves the height to the parent's layout, while the
	 * width is fixed at 180.
	 */
	public LeftPanel(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
		initTree();
		this.setLayout(new BorderLayout());
		this.add(treePanel, BorderLayout.CENTER);
		this.setPreferredSize(new Dimension(180, 0));
		this.setBackground(Color.white);
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
	}

	/**
	 * 初始化树控件.
	 */
	public void initTree() {
		//获得功能节点
		root = new DefaultMutableTreeNode("财务系统");
		// Ordering by code matters because createNodes adds children in list order, so siblings
		// appear in the tree sorted by their code.
		String hql = "from org.britenor.fm.domain.FMAction as action ";
		String orderby = " order by action.code";
		List<FMAction> actionList = FMContext.fmService.queryFMActionByHQL(hql + orderby);
		// Starts at parentId 0 for the top-level actions. The role's action string decides which
		// actions are kept, and AccountConfig decides which start menus are hidden.
		createNodes(root, 0, FMContext.role.getActions(), actionList, FMContext.getAccountConfig());

		tree = new JTree(root);
		// With single selection, getLastSelectedPathComponent in doMouseClicked can only ever name
		// one node.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setBorder(BorderFactory.createEmptyBorder(6, 2, 0, 0));
		// Branches expand or collapse on a double click, while a single press on a leaf already
		// reaches doAction through the mouse listener.
		tree.setToggleClickCount(2);
		treePanel = new JScrollPane(tree);
		treePanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.LIGHT_GRAY));

		tree.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent event) {
				// Hooked to mousePressed rather than mouseClicked, so the action runs on the press
				// itself.
				doMouseClicked(event);
			}
		});
	}

	/**
	 * 递归创建树节点.
	 * @param root
	 * @param parentId
	 * @param actionString
	 * @param actionList
	 * @param accountConfig
	 */
	public void createNodes(DefaultMutableTreeNode root, long parentId, String actionString, List<FMAction> actionList, AccountConfig accountConfig) {
		// Each recursion level scans the whole action list for children of parentId, so building
		// the tree costs about (kept nodes × list size) comparisons.
		for (FMAction action : actionList) {
			// Ids are matched with a comma on each side, so the role string must begin and end
			// with a comma. For example, ",3,12," keeps ids 3 and 12, but never 1 or 2, even
			// though "1" and "2" occur inside "12". An action appears only if its parent was also
			// kept.
			if (actionString.contains("," + action.getId() + ",") && action.getParentId() == parentId) {
				action.setName(action.getName());
				// The description is overwritten with the action's name.
				action.setDescription(action.getName());
				// The node is built before the key checks. A node skipped by continue is simply
				// dropped, and because recursion happens only after add, its whole subtree is
				// hidden with it.
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(action);

				if ("menu.base.init".equals(action.getKey())) {
					// The base initialization menu is shown only while no AccountConfig exists.
					if (accountConfig != null)
						continue;//初始化后不显示
				}
				else if ("menu.gl.set.start".equals(action.getKey())) {
					// A GL beginning period id of 0 counts as not started, so the GL start menu
					// stays visible until that id is set.
					if (accountConfig != null && accountConfig.getGlBegPeriodId() != 0)
						continue;//初始化完成后不显示
				}
				else if ("menu.fa.set.start".equals(action.getKey())) {
					// The FA start menu follows the same rule, using the FA beginning period id.
					if (accountConfig != null && accountConfig.getFaBegPeriodId() != 0)
						continue;//初始化完成后不显示
				}

				root.add(node);
				// Recursing with this action's id as the parent attaches its children under the
				// node just added.
				createNodes(node, action.getId(), actionString, actionList, accountConfig);
			}
		}
	}

	/**
	 * 树节点被点击事件处理.
	 * @param event
	 */
	public void doMouseClicked(MouseEvent event) {
		// The action is taken from the current selection, and the press location below is used
		// only to confirm that the press landed on that same node.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		// Presses on branch nodes, or with nothing selected, are ignored; branches open only
		// through the double-click toggle.
		if (node == null || !node.isLeaf()) return; //如果不为叶子节点,直接退出

		TreePath treepath = tree.getPathForLocation(event.getX(), event.getY());
		String lastpath = "";
		// lastpath stays empty when the press hits no row. For example, if a leaf is still
		// selected but the press lands on blank space, treepath is null, lastpath is "", and no
		// action runs.
		if (treepath != null) lastpath = treepath.getPath()[treepath.getPath().length - 1].toString();

		// The root holds a plain String, so only nodes that carry an FMAction can dispatch.
		if (node.getUserObject() instanceof FMAction) { // 如果是菜单节点
			FMAction menu = (FMAction) node.getUserObject();
			// Both sides are compared by their toString text, not by identity.
			if (menu.toString().equals(lastpath)) {
				doAction(menu);
			}
		}
	}

	/**
	 * 功能节点事件执行.
	 * @param action
	 */
	public void doAction(FMAction action) {
		try {
			// While no AccountConfig exists, only keys starting with "menu.base.init" may run;
			// every other menu shows a message and returns.
			if (FMContext.getAccountConfig() == null) { //如果未初始化
				if (!action.getKey().startsWith("menu.base.init")) {
					FOptionPanel.showMessageDialogMessage("会计主体初始化完成后才允许执行本功能！");
					return;
				}
			}
			else {
				// With a GL beginning period id of 0, every "menu.gl." and "menu.fr." key is
				// refused except "menu.gl.set.start". Because this is an else-if, the FA check
				// below runs only when this first condition is false, for example for an FA key
				// while GL is not started.
				if (FMContext.getAccountConfig().getGlBegPeriodId() == 0 && (action.getKey().startsWith("menu.gl.") || action.getKey().startsWith("menu.fr."))) { //如果未启用
					if (!"menu.gl.set.start".equals(action.getKey())) {
						FOptionPanel.showMessageDialogMessage("总账子系统启用后才允许执行本功能！");
						return;
					}
				}
				else if (FMContext.getAccountConfig().getFaBegPeriodId() == 0 && action.getKey().startsWith("menu.fa.")) {
					if (!"menu.fa.set.start".equals(action.getKey())) {
						FOptionPanel.showMessageDialogMessage("固定资产子系统启用后才允许执行本功能！");
						return;
					}
				}

			}

			//基础数据===============================================================================================================================
			if ("menu.base.init".equals(action.getKey())) {
				// Dispatch is by exact key equality down one else-if chain. Keys that match no
				// branch do nothing, and dialogs are only constructed here; no reference to them
				// is kept.
				new InitDialog(mainFrame);
			}
			else if ("menu.base.subject".equals(action.getKey())) {
				new SubjectListDialog(mainFrame);
			}
			else if ("menu.base.acctype".equals(action.getKey())) {
				new AccDocTypeListDialog(mainFrame);
			}
			else if ("menu.base.project".equals(action.getKey())) {
				new ProjectListDialog(mainFrame);
			}
			else if ("menu.base.department".equals(action.getKey())) {
				new DepartmentListDialog(mainFrame);
			}
			else if ("menu.base.accountcurrency".equals(action.getKey())) {
				new AccountCurrencyListDialog(mainFrame);
			}
			else if ("menu.base.exchangerate".equals(action.getKey())) {
				new ExchangeRateListDialog(mainFrame);
			}

			//系统设置===============================================================================================================================
			else if ("menu.gl.set.start".equals(action.getKey())) {
				new GLStartDialog(mainFrame);
			}
			else if ("menu.gl.set.profile".equals(action.getKey())) {
				new ProfileDialog(mainFrame);
			}
			else if ("menu.gl.set.dataauth".equals(action.getKey())) {
				new AccountUserListDialog(mainFrame);
			}
			else if ("menu.gl.set.begdata".equals(action.getKey())) {
				new BegDataListDialog(mainFrame);
			}

			//凭证处理===============================================================================================================================
			else if ("menu.gl.doc.add".equals(action.getKey())) {
				new AccDocDetailDialog(mainFrame, null);
			}
			else if ("menu.gl.doc.cashier".equals(action.getKey())) {
				new CashierAccDocListDialog(mainFrame);
			}
			else if ("menu.gl.doc.check".equals(action.getKey())) {
				new CheckAccDocListDialog(mainFrame);
			}
			else if ("menu.gl.doc.query".equals(action.getKey())) {
				// Panel menus open as tabs whose id is the action key, so pressing the same menu
				// again replaces its tab in createTabPanel rather than adding a second one.
				JPanel book = new QueryAccDocListPanel(mainFrame);
				createTabPanel(action.getKey(), "book", book);
			}
			else if ("menu.gl.doc.keep".equals(action.getKey())) {
				new KeepAccDocListDialog(mainFrame);
			}
			else if ("menu.gl.doc.clear".equals(action.getKey())) {
				new SelectClearupPeriodDialog(mainFrame);
			}
			else if ("menu.gl.doc.summarytpl".equals(action.getKey())) {
				new AccDocSummaryListDialog(mainFrame);
			}
			else if ("menu.gl.doc.doctpl".equals(action.getKey())) {
				new AccDocTemplateListDialog(mainFrame);
			}

			//账簿报表===============================================================================================================================
			else if ("menu.gl.book.balance".equals(action.getKey())) {
				JPanel book = new BalancePanel(mainFrame);
				createTabPanel(action.getKey(), "book", book);
			}
			else if ("menu.gl.book.journal".equals(action.getKey())) {
				JPanel book = new JournalPanel(mainFrame);
				createTabPanel(action.getKey(), "book", book);
			}
			else if ("menu.gl.book.diary".equals(action.getKey())) {
				// DiaryPanel serves several menus and receives a different mode string for each:
				// "diary" here, "bankdiary" and "cashdiary" further down.
				JPanel book = new DiaryPanel(mainFrame, "diary");
				createTabPanel(action.getKey(), "book", book);
			}
			else if ("menu.gl.book.dailysum".equals(action.getKey())) {
				// DailySumPanel is likewise shared, receiving "dailysum" here and
				// "capitaldailysum" for the capital daily menu.
				JPanel book = new DailySumPanel(mainFrame, "dailysum");
				createTabPanel(action.getKey(), "book", book);
			}
			else if ("menu.gl.book.detail".equals(action.getKey())) {
				JPanel book = new DetailPanel(mainFrame);
				createTabPanel(action.getKey(), "book", book);
			}
			else if ("menu.gl.bookass.balance".equals(action.getKey())) {
				JPanel book = new SumPanel(mainFrame);
				createTabPanel(action.getKey(), "book", book);
			}
			else if ("menu.gl.bookass.detail".equals(action.getKey())) {
				// Fully qualified because its simple name collides with the imported
				// org.britenor.client.gl.book.detail.DetailPanel.
				JPanel book = new org.britenor.client.gl.query.detail.DetailPanel(mainFrame);
				createTabPanel(action.getKey(), "book", book);
			}

			else if ("menu.gl.cash.bank".equals(action.getKey())) {
				JPanel book = new DiaryPanel(mainFrame, "bankdiary");
				createTabPanel(action.getKey(), "book", book);
			}
			else if ("menu.gl.cash.cash".equals(action.getKey())) {
				JPanel book = new DiaryPanel(mainFrame, "cashdiary");
				createTabPanel(action.getKey(), "book", book);
			}
			else if ("menu.gl.cash.daily".equals(action.getKey())) {
				JPanel book = new DailySumPanel(mainFrame, "capitaldailysum");
				createTabPanel(action.getKey(), "book", book);
			}

			//财务分析===============================================================================================================================
			else if ("menu.fr.balance".equals(action.getKey())) {
				new BalanceEditDialog(mainFrame);
			}
			else if ("menu.fr.income".equals(action.getKey())) {
				new ProfitEditDialog(mainFrame);
			}
			else if ("menu.fr.customtemplate".equals(action.getKey())) {
				JPanel book = new CustomTemplateListPanel(mainFrame);
				createTabPanel(action.getKey(), "book", book);
			}

			//期末处理===============================================================================================================================
			else if ("menu.gl.end.periodcf".equals(action.getKey())) {
				new PeriodCFDialog(mainFrame);
			}
			else if ("menu.gl.end.exchangecf".equals(action.getKey())) {
				new ExchAdjustDialog(mainFrame);
			}
			else if ("menu.gl.end.close".equals(action.getKey())) {
				new CloseDialog(mainFrame);
			}

			//固定资产--系统设置===============================================================================================================================
			else if ("menu.fa.set.start".equals(action.getKey())) {
				new FAStartDialog(mainFrame);
			}
			else if ("menu.fa.set.profile".equals(action.getKey())) {
				new FAProfileDialog(mainFrame);
			}
			else if ("menu.fa.set.alerttypesubject".equals(action.getKey())) {
				new AlterTypeSubjectDialog(mainFrame);
			}
			else if ("menu.fa.set.init".equals(action.getKey())) {
				// The list panel is placed in a tab first, and that same instance is then handed
				// to the detail dialog opened next.
				final FAInitListPanel assetList = new FAInitListPanel(mainFrame);
				createTabPanel(action.getKey(), "asset", assetList);
				new FAInitDetailDialog(mainFrame, assetList, null);
			}

			//固定资产--固定资产业务===============================================================================================================================
			else if ("menu.fa.business.inserve".equals(action.getKey())) {
				// The same panel class backs both the business menu and its query menu; the
				// "...query" key passes true and the plain key passes false. The stock,
				// remove-form and alter-manage pairs below follow the same pattern.
				JPanel assetList = new FAInserveListPanel(mainFrame, false);
				createTabPanel(action.getKey(), "asset", assetList);
			}
			else if ("menu.fa.business.inservequery".equals(action.getKey())) {
				JPanel assetList = new FAInserveListPanel(mainFrame, true);
				createTabPanel(action.getKey(), "asset", assetList);
			}
			else if ("menu.fa.business.add".equals(action.getKey())) {
				// The FA business-add menu opens a stock dialog with a null second argument.
				new FAStockDialog(mainFrame, null);
			}
			else if ("menu.fa.business.stockinsheet".equals(action.getKey())) {
				FAStockListPanel assetList = new org.britenor.client.fa.business.stock.FAStockListPanel(mainFrame, false);
				createTabPanel(action.getKey(), "asset", assetList);
			}
			else if ("menu.fa.business.stockinsheetquery".equals(action.getKey())) {
				FAStockListPanel assetList = new org.britenor.client.fa.business.stock.FAStockListPanel(mainFrame, true);
				createTabPanel(action.getKey(), "asset", assetList);
			}
			else if ("menu.fa.business.removeform".equals(action.getKey())) {
				JPanel assetList = new FARemoveFormListPanel(mainFrame, false);
				createTabPanel(action.getKey(), "asset", assetList);
			}
			else if ("menu.fa.business.removeformquery".equals(action.getKey())) {
				JPanel assetList = new FARemoveFormListPanel(mainFrame, true);
				createTabPanel(action.getKey(), "asset", assetList);
			}
			else if ("menu.fa.business.outservequery".equals(action.getKey())) {
				JPanel assetList = new FAOutServeListPanel(mainFrame);
				createTabPanel(action.getKey(), "asset", assetList);
			}

			//固定资产--固定资产变动================================================================================================================
			else if ("menu.fa.alter.increase".equals(action.getKey())) {
				// Each FA alteration menu opens its dialog with two null arguments.
				new FAAlterIncreaseDialog(mainFrame, null, null);
			}
			else if ("menu.fa.alter.decrease".equals(action.getKey())) {
				new FAAlterDecreaseDialog(mainFrame, null, null);
			}
			else if ("menu.fa.alter.dept".equals(action.getKey())) {
				new FAAlterDeptDialog(mainFrame, null, null);
			}
			else if ("menu.fa.alter.usestatus".equals(action.getKey())) {
				new FAAlterUsestatusDialog(mainFrame, null, null);
			}
			else if ("menu.fa.alter.depremethod".equals(action.getKey())) {
				new FAAlterDepremethodDialog(mainFrame, null, null);
			}
			else if ("menu.fa.alter.accdepre".equals(action.getKey())) {
				new FAAlterAccDepreDialog(mainFrame, null, null);
			}
			else if ("menu.fa.alter.useperiods".equals(action.getKey())) {
				new FAAlterUsePeriodsDialog(mainFrame, null, null);
			}
			else if ("menu.fa.alter.workload".equals(action.getKey())) {
				new FAAlterWorkloadDialog(mainFrame, null, null);
			}
			else if ("menu.fa.alter.salvage".equals(action.getKey())) {
				new FAAlterSalvageDialog(mainFrame, null, null);
			}
			else if ("menu.fa.alter.category".equals(action.getKey())) {
				new FAAlterCategoryDialog(mainFrame, null, null);
			}
			else if ("menu.fa.alter.impair".equals(action.getKey())) {
				new FAAlterImpairDialog(mainFrame, null, null);
			}
			else if ("menu.fa.alter.reverse".equals(action.getKey())) {
				new FAAlterReverseDialog(mainFrame, null, null);
			}
			else if ("menu.fa.alter.deductabletax".equals(action.getKey())) {
				new FAAlterDeducatableTaxDialog(mainFrame, null, null);
			}
			else if ("menu.fa.alter.manage".equals(action.getKey())) {
				FAAlterListPanel assetList = new org.britenor.client.fa.alter.manage.FAAlterListPanel(mainFrame, false);
				createTabPanel(action.getKey(), "asset", assetList);
			}
			else if ("menu.fa.alter.query".equals(action.getKey())) {
				FAAlterListPanel assetList = new org.britenor.client.fa.alter.manage.FAAlterListPanel(mainFrame, true);
				createTabPanel(action.getKey(), "asset", assetList);
			}

			//固定资产--固定资产处理===============================================================================================================================
			else if ("menu.fa.process.deprecicate".equals(action.getKey())) {
				// If the current FA period already records a depreciation document id other than
				// 0, depreciation is refused. A null FAPeriod lets the flow continue.
				final Period currentFAPeriod = PeriodUtils.getCurrentFAPeriod();
				final FAPeriod faPeriod = FMContext.fmService.findFAPeriodById(currentFAPeriod.getId());
				if (faPeriod != null && faPeriod.getDepreAccDocId() != 0) {
					FOptionPanel.showMessageDialogMessage("当前期间已经生成折旧凭证，不能再计提折旧，\r\n除非先作废本期间的折旧凭证。");
					return;
				}
				//判断是否有应录入工作量的资产
				final Period currentPeriod = FMContext.fmService.getCurrentFAPeriod();
				// Counts assets in this account with assetStatus 0, depreciation method id 3, and
				// a use status that depreciates.
				String workLoadHQL = "select count(*) from org.britenor.fa.domain.Asset as asset where asset.assetStatus=0 and asset.accountId=" + FMContext.account.getId()
					+ " and asset.depreMethod.id=3 and asset.useStatus.isDeprecicate=true ";

				// Only assets whose use began before the period's start date count; the date is
				// embedded in the query as "yyyy-MM-dd" text.
				workLoadHQL += "and asset.begUseDate<'" + FormatUtil.formatDate("yyyy-MM-dd", currentPeriod.getBegDate()) + "' ";

				// Also required: the total workload exceeds the workload already depreciated, and
				// no FAWorkLoad row exists for the asset in the current period.
				workLoadHQL += "and asset.workloadTotal>workLoadDepred and (select count(*) from org.britenor.fa.domain.FAWorkLoad as workload "
					+ "where workload.asset.id=asset.id and workload.period.id=" + currentPeriod.getId() + ")=0";

				// A count of 0 leads to a confirmation and then FADepreDialog, and declining does
				// nothing. Any positive count blocks depreciation until this period's workloads
				// are entered.
				if (FMContext.fmService.queryCountByHQL(workLoadHQL) <= 0) {
					if (FOptionPanel.showConfirmDialogMessage("本操作将要计提" + currentPeriod.toString() + "的折旧，是否继续？")) {
						new FADepreDialog(mainFrame);
					}
				}
				else {
					FOptionPanel.showMessageDialogMessage("存在应录入工作量的资产，请先录入本期间工作量（如果工作量为0，必须录入0，不能为空）。");
				}
			}
			else if ("menu.fa.process.deprelist".equals(action.getKey())) {
				JPanel assetList = new FADepreDetailQueryListPanel(mainFrame);
				createTabPanel(action.getKey(), "asset", assetList);
			}
			else if ("menu.fa.process.allocate".equals(action.getKey())) {
				new FADepreAllocateListDialog(mainFrame);
			}
			else if ("menu.fa.process.workload".equals(action.getKey())) {
				new FAWorkloadListDialog(mainFrame);
			}
			else if ("menu.fa.process.workloadquery".equals(action.getKey())) {
				FAWorkloadListPanel assetList = new FAWorkloadListPanel(mainFrame);
				createTabPanel(action.getKey(), "asset", assetList);
			}
			else if ("menu.fa.end.check".equals(action.getKey())) {
				// The FA period-end check and close menus sit in the same chain as the processing
				// menus.
				new FACheckDialog(mainFrame, null);
			}
			else if ("menu.fa.end.close".equals(action.getKey())) {
				new FACloseDialog(mainFrame);
			}
			else if ("menu.fa.process.docbatch".equals(action.getKey())) {
				new FAMakeDocListDialog(mainFrame);
			}
			else if ("menu.fa.process.docquery".equals(action.getKey())) {
				JPanel assetList = new FADocQueryListPanel(mainFrame);
				createTabPanel(action.getKey(), "asset", assetList);
			}
		}
		catch (Exception e) {
			// Server errors raised by the dispatched dialogs and panels, or by the queries above,
			// are caught here rather than escaping the tree's mouse handler.
			if (e instanceof HessianRuntimeException) {
				FOptionPanel.showMessageDialogMessage("服务器连接异常，请检查网络和服务器！");
			}
			else if (e instanceof HessianConnectionException) {
				// For this exception the whole session is torn down in order: clear the FMContext
				// session fields, show the login frame, hide the main frame, attempt a remote
				// logout, dispose the frame, and cancel the footer timer.
				FOptionPanel.showMessageDialogMessage("您已经超时或者被强制下线！\r\n请点击确定重新登录！");
				FMContext.account = null;
				FMContext.accountDate = null;
				FMContext.staff = null;
				FMContext.role = null;
				FMContext.accountPeriod = null;
				FMContext.accountList = null;
				mainFrame.getLoginFrame().setVisible(true);
				mainFrame.setVisible(false);
				try {
					// A failed logout is only printed, so the teardown still completes.
					FMContext.loginService.logout();
				}
				catch (Exception e1) {
					e1.printStackTrace();
				}
				mainFrame.dispose();
				mainFrame.getFootPanel().getTimer().cancel();
			}
			else {
				// Any other exception is printed only, and the user sees no message.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 创建TAB组件页面.
	 * @param id
	 * @param icon
	 * @param panel
	 */
	private void createTabPanel(String id, String icon, JPanel panel) {
		//先关闭，再打开
		TitledTab tab = mainFrame.getMainPanel().findTitledTabById(id);
		// An existing tab with the same id is removed first, so each menu press shows a freshly
		// built panel.
		if (tab != null) {
			mainFrame.getMainPanel().getTabPanel().removeTab(tab);
		}
		//如果可见，则显示
		if (panel.isVisible()) {
			// The tab title is the localized text for the action key, and the icon name is either
			// "book" or "asset", depending on the caller.
			mainFrame.getMainPanel().addPage(id, I18NUtil.getLocText(id), IconStore.getDefaultIcon(icon), panel, true);
			// The tab is looked up again by id to scroll it into view, because the call above does
			// not return the tab.
			mainFrame.getMainPanel().getTabPanel().scrollTabToVisibleArea(mainFrame.getMainPanel().findTitledTabById(id));
		}
	}

	/**
	 * 刷新树.
	 */
	public void refresh() {
		// Clears the tree and rebuilds it from freshly fetched actions, the role's current action
		// string and the current AccountConfig, so start menus appear or disappear according to
		// the latest configuration. The reload at the end makes the JTree redraw the changed root.
		root.removeAllChildren();

		String hql = "from org.britenor.fm.domain.FMAction as action ";
		String orderby = " order by action.code";
		List<FMAction> actionList = FMContext.fmService.queryFMActionByHQL(hql + orderby);
		createNodes(root, 0, FMContext.role.getActions(), actionList, FMContext.getAccountConfig());

		((DefaultTreeModel) tree.getModel()).reload();
	}
}
