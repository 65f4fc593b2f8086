/*
 * Shows one fixed-asset removal form in a dialog, either for creating a new form from a given
 * asset list or for viewing or editing an existing one. The constructor reloads an existing form
 * from the service before building the UI. initData then fills the grid and fields and locks what
 * may not change. When isEdit is true the toolbar offers Save, and save() either creates the form
 * or updates it through the same service call. Otherwise it offers Print and Preview. After a new
 * form is created the dialog closes and reopens itself read-only on the saved form; after an
 * existing form is updated it closes and refreshes the list panel.
 */
package org.britenor.client.fa.business.remove;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.FADeptAllocateCellRender;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.textfield.FMoneyField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.utils.AccDocUtils;
import org.britenor.client.common.utils.FAPrintUtils;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fm.faaltertype.FAAlterTypeSelectPanel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.FARemoveForm;
import org.britenor.fm.domain.AccountConfig;

public class FARemoveFormDialog extends AbstractFormDialog
{

  private static final long serialVersionUID = -9063498665197141181L;

  private FStringField removeCodeTextField;
  private FStringField userTextField;
  private FStringField createDateTextField;

  private FStringField removeCauseTextField;
  private FStringField descriptionTextField;

  private JDateChooser removeDateChooser;
  private FMoneyField incomeAmountField;
  private FMoneyField costAmountField;
  private FAAlterTypeSelectPanel removeTypeSelectPanel;

  private FAAssetRemoveTableModel tableModel;
  private FTable<Asset> table;

  /**
   * Assets passed in for a new form; for an existing form initData queries the form's assets
   * instead.
   */
  private List<Asset> removeAssetList;
  /**
   * Null means a new form is being created; otherwise this is the copy reloaded from the service.
   */
  private FARemoveForm removeForm;
  /**
   * Queried again after an existing form is saved; the read-only dialog opened after creating a
   * form receives null here.
   */
  private FARemoveFormListPanel listPanel;
  /**
   * Chooses between the Save toolbar and the Print/Preview toolbar, and whether the text and money
   * fields of an existing form stay editable.
   */
  private boolean isEdit;

  public FARemoveFormDialog(Window owner, FARemoveFormListPanel listPanel, FARemoveForm removeForm,
      List<Asset> removeAssetList, boolean isEdit)
  {
    super(owner);
    if (removeForm != null)
    {
      // Reloads the form by id so the dialog works on the stored state, not on the list row it was
      // opened from.
      removeForm = FMContext.fmService.findFARemoveFormById(removeForm.getId());
      // A null result means the form no longer exists; the dialog shows a message, cancels and
      // returns before any field or UI is set up.
      if (removeForm == null)
      {
        FOptionPanel.showMessageDialogMessage("该资产清理单已被删除！");
        this.cancel();
        return;
      }
    }
    // The fields are assigned before the UI is built and the data loaded, because the overridden
    // init methods read isEdit, removeForm and removeAssetList.
    this.removeAssetList = removeAssetList;
    this.removeForm = removeForm;
    this.listPanel = listPanel;
    this.isEdit = isEdit;
    setTitle("固定资产清理单");
    this.setSize(800, 480);
    this.initUI(false);
    this.initData();
  }

  @Override
  protected void initTopPanel()
  {
    topPanel = new JPanel(new BorderLayout());
    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    // Edit mode gets only a Save button; view mode gets only Print and Preview.
    if (isEdit)
    {
      JButton saveButton = ButtonStore.createToolbarButton("common.button.save", "save");
      saveButton.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          save();
        }
      });
      toolbar.add(saveButton);
    }
    else
    {
      JButton printButton = ButtonStore.createDefaultToolbarButton("print");
      printButton.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          print();
        }
      });
      toolbar.add(printButton);
      JButton previewButton = ButtonStore.createDefaultToolbarButton("printpreview");
      previewButton.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          preview();
        }
      });
      toolbar.add(previewButton);
    }
    topPanel.add(toolbar);
  }

  /**
   * Asks FAPrintUtils for a printable URL with the flag true and opens it in a browser print
   * dialog. A null URL ends silently, and any exception is shown in a message box.
   */
  private void print()
  {
    try
    {
      String url = FAPrintUtils.printFARemoveForm(true, removeForm);
      if (url == null)
      {
        return;
      }
      new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(this, e);
    }
  }

  private void preview()
  {
    try
    {
      // Same as print() but passes false; both open the same dialog title and size.
      String url = FAPrintUtils.printFARemoveForm(false, removeForm);
      if (url == null)
      {
        return;
      }
      new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);

    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(this, e);
    }
  }

  /**
   * Writes the form through fmService.saveFARemoveForm together with the grid's current asset
   * list. The service answers with a map whose "result" entry equals "success" on success. On
   * failure the map carries "message" and, optionally, an exception under "detail".
   */
  private void save()
  {
    try
    {
      // New form: date and removal type are required and checked before anything is sent.
      if (removeForm == null)
      {
        FARemoveForm saveRemoveForm = new FARemoveForm();
        // A missing date stops the save with a prompt; nothing is sent to the service.
        if (this.removeDateChooser.getDate() == null)
        {
          FOptionPanel.showMessageDialogMessage("请输入清理日期！");
          return;
        }
        saveRemoveForm.setRemoveDate(this.removeDateChooser.getDate());

        if (this.removeTypeSelectPanel.getSelectData() == null)
        {
          FOptionPanel.showMessageDialogMessage("请输入减少方式！");
          return;
        }
        saveRemoveForm.setRemoveType(this.removeTypeSelectPanel.getSelectData());
        // Income and cost come from the money fields, and cause and description from the text
        // fields, with no further checks.
        saveRemoveForm.setRemoveIncome(this.incomeAmountField.getMoney());
        saveRemoveForm.setRemoveCost(this.costAmountField.getMoney());
        saveRemoveForm.setRemoveCause(this.removeCauseTextField.getText());
        saveRemoveForm.setDescription(this.descriptionTextField.getText());
        Map<String, Object> result = FMContext.fmService.saveFARemoveForm(saveRemoveForm, tableModel.getDataList());
        if ("success".equals(result.get("result")))
        {
          FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
          // The service returns the stored form under "SaveData"; it is used for the accounting
          // voucher and the read-only view.
          FARemoveForm saveData = (FARemoveForm)result.get("SaveData");
          AccountConfig config = FMContext.getAccountConfig();
          // The voucher is made only when the account configuration asks for it right after the
          // business entry.
          if (config.getFaMakeDocAfterBiz())
          {
            AccDocUtils.makDocByFARemoveForm(this, saveData);
          }
          this.cancel();
          // Reopens a read-only dialog on the saved form. It gets no list panel and no asset list,
          // because initData queries the assets by form id.
          new FARemoveFormDialog(this.getOwner(), null, saveData, null, false);
        }
        else
        {
          String message = (String)result.get("message");
          Exception ex = (Exception)result.get("detail");
          // With an exception present the error pane shows message and stack; without it the
          // message is used as a message key.
          if (result.get("detail") != null)
          {
            FErrorPane.showErrorDialog(this, message, ex);
          }
          else
          {
            FOptionPanel.showMessageDialogKey(message);
          }
        }
      }
      else
      {
        // Existing form: only income, cost, cause and description are copied in. Date and type
        // stay as loaded, since initData disabled those controls.
        FARemoveForm saveRemoveForm = removeForm;
        saveRemoveForm.setRemoveIncome(this.incomeAmountField.getMoney());
        saveRemoveForm.setRemoveCost(this.costAmountField.getMoney());
        saveRemoveForm.setRemoveCause(this.removeCauseTextField.getText());
        saveRemoveForm.setDescription(this.descriptionTextField.getText());
        Map<String, Object> result = FMContext.fmService.saveFARemoveForm(saveRemoveForm, tableModel.getDataList());
        if ("success".equals(result.get("result")))
        {
          FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
          this.cancel();
          // The list is queried again so it shows the updated values.
          this.listPanel.query(false);
        }
        else
        {
          String message = (String)result.get("message");
          Exception ex = (Exception)result.get("detail");
          if (result.get("detail") != null)
          {
            FErrorPane.showErrorDialog(this, message, ex);
          }
          else
          {
            FOptionPanel.showMessageDialogKey(message);
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any exception thrown while saving is printed and shown to the user, and the dialog stays
      // open.
      e.printStackTrace();
      JOptionPane.showMessageDialog(this, e);
    }
  }

  @Override
  protected void initCenterPanel()
  {
    centerPanel = new JPanel(new BorderLayout());
    JPanel titlePanel = new JPanel(new GridLayout(1, 1));
    // A fixed-height white strip holding the centred form title.
    titlePanel.setPreferredSize(new Dimension(800, 34));
    JLabel titleLabel = new JLabel("固定资产清理单");
    titleLabel.setFont(new Font("微软雅黑", Font.PLAIN, 15));

    JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
    panel1.setBackground(Color.WHITE);
    panel1.add(titleLabel);
    titlePanel.add(panel1);
    centerPanel.add(titlePanel, BorderLayout.NORTH);

    JPanel formPanel = new JPanel(new BorderLayout());
    formPanel.setBackground(Color.WHITE);
    formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
    centerPanel.add(formPanel, BorderLayout.CENTER);

    JPanel headPanel = new JPanel(new BorderLayout());
    headPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, Color.black));
    headPanel.setBackground(Color.WHITE);
    formPanel.add(headPanel, BorderLayout.NORTH);

    JPanel codePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
    codePanel.setBackground(Color.WHITE);
    JLabel codeLabel = new JLabel("编号：");
    codeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
    codePanel.add(codeLabel);

    removeCodeTextField = new FStringField();
    removeCodeTextField.setPreferredSize(new Dimension(120, 20));
    removeCodeTextField.setEditable(false);
    codePanel.add(removeCodeTextField);
    headPanel.add(codePanel, BorderLayout.WEST);

    JPanel datePanel = new JPanel(new BorderLayout());
    formPanel.add(datePanel, BorderLayout.CENTER);

    JPanel tablePanel = new JPanel(new BorderLayout());
    tablePanel.setBackground(Color.WHITE);
    tablePanel.setBorder(BorderFactory.createEtchedBorder());
    datePanel.add(tablePanel, BorderLayout.CENTER);

    // Nine headings, in the same order as the columns of FAAssetRemoveTableModel.getValueAt.
    String[] columnNames =
      {
        "序号", "资产编号", "资产名称", "规格型号", "部门", "开始使用日期", "使用状况", "原值", "累计折旧" };
    // One width per column; the loop below assumes this array is no longer than the column list.
    int[] columnPreferredWidth =
      {
        50, 100, 120, 100, 120, 100, 100, 100, 100 };
    tableModel = new FAAssetRemoveTableModel(columnNames, null);
    table = new FTable<Asset>(tableModel);
    for (int i = 0; i < columnPreferredWidth.length; i++)
    {
      table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
    }
    // Column 4 holds the Asset object, which this renderer draws.
    table.getColumn(4).setCellRenderer(new FADeptAllocateCellRender());
    // Columns 7 and 8 hold amounts, and the model declares them as numbers for the money renderer.
    table.getColumn(7).setCellRenderer(new MoneyCellRender());
    table.getColumn(8).setCellRenderer(new MoneyCellRender());
    // Sorting is off because the sequence column is computed from the model row, so a sorted view
    // would show the numbers out of order.
    table.setSortable(false);
    table.setRowHeight(24);
    tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);

    JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    mainPanel.setPreferredSize(new Dimension(775, 120));
    mainPanel.setBackground(Color.WHITE);
    datePanel.add(mainPanel, BorderLayout.SOUTH);

    JPanel assetPanel = new JPanel(new GridLayout(1, 2));
    assetPanel.setPreferredSize(new Dimension(765, 46));
    assetPanel.setBackground(Color.WHITE);
    mainPanel.setBorder(BorderFactory.createEtchedBorder());
    mainPanel.add(assetPanel);

    JPanel assetLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
    assetLeftPanel.setBackground(Color.WHITE);
    JPanel assetRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
    assetRightPanel.setBackground(Color.WHITE);
    assetPanel.add(assetLeftPanel);
    assetPanel.add(assetRightPanel);

    // One Dimension instance gives the same 316×20 size to the date, type, income and cost
    // controls.
    Dimension widthSize = new Dimension(316, 20);
    assetLeftPanel.add(new JLabel("清理日期："), ParagraphLayout.NEW_PARAGRAPH);
    // The date chooser comes from PeriodUtils; for an existing form initData overwrites its date.
    removeDateChooser = PeriodUtils.createDefaultFABizDateChooser();
    removeDateChooser.setPreferredSize(widthSize);
    assetLeftPanel.add(removeDateChooser);

    assetRightPanel.add(new JLabel("减少方式："), ParagraphLayout.NEW_PARAGRAPH);
    removeTypeSelectPanel = new FAAlterTypeSelectPanel(2);
    removeTypeSelectPanel.setPreferredSize(widthSize);
    assetRightPanel.add(removeTypeSelectPanel);

    assetLeftPanel.add(new JLabel("清理收入："), ParagraphLayout.NEW_PARAGRAPH);
    incomeAmountField = new FMoneyField(true, 0.0);
    incomeAmountField.setPreferredSize(widthSize);
    assetLeftPanel.add(incomeAmountField);

    assetRightPanel.add(new JLabel("清理费用："), ParagraphLayout.NEW_PARAGRAPH);
    costAmountField = new FMoneyField(true, 0.0);
    costAmountField.setPreferredSize(widthSize);
    assetRightPanel.add(costAmountField);

    JPanel causePanel = new JPanel(new ParagraphLayout(0, 0, 0, 4, 0, 0));
    causePanel.setPreferredSize(new Dimension(765, 50));
    causePanel.setBackground(Color.WHITE);
    mainPanel.add(causePanel);

    causePanel.add(new JLabel("清理原因："), ParagraphLayout.NEW_PARAGRAPH);
    removeCauseTextField = new FStringField(100);
    removeCauseTextField.setPreferredSize(new Dimension(698, 20));
    causePanel.add(removeCauseTextField);

    causePanel.add(new JLabel("备注："), ParagraphLayout.NEW_PARAGRAPH);
    descriptionTextField = new FStringField(100);
    descriptionTextField.setPreferredSize(new Dimension(698, 20));
    causePanel.add(descriptionTextField);

    JPanel footPanel = new JPanel(new BorderLayout());
    footPanel.setBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.black));
    footPanel.setBackground(Color.WHITE);
    formPanel.add(footPanel, BorderLayout.SOUTH);

    // Footer showing the creating user and time, filled only for an existing form.
    JPanel userPanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
    userPanel.setBackground(Color.WHITE);
    userPanel.add(new JLabel("操作员："));
    userTextField = new FStringField(100);
    userTextField.setPreferredSize(new Dimension(120, 20));
    userTextField.setBorder(null);
    userTextField.setBackground(Color.WHITE);
    userTextField.setEditable(false);
    userPanel.add(userTextField);

    JPanel createDatePanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
    createDatePanel.setBackground(Color.WHITE);
    createDatePanel.add(new JLabel("操作时间："));

    createDateTextField = new FStringField(20);
    createDateTextField.setPreferredSize(new Dimension(140, 20));
    createDateTextField.setEditable(false);
    createDateTextField.setBorder(null);
    createDateTextField.setBackground(Color.WHITE);
    createDatePanel.add(createDateTextField);

    footPanel.add(userPanel, BorderLayout.WEST);
    footPanel.add(createDatePanel, BorderLayout.EAST);
  }

  /**
   * No bottom button panel; all actions live in the toolbar.
   */
  @Override
  protected void initButtonPanel()
  {
  }

  /**
   * No tip panel is shown.
   */
  @Override
  protected void initTipPanel()
  {
  }

  /**
   * A new form only receives the asset list and keeps the default field values. An existing form
   * is shown with its stored values, and its date and type are always locked.
   */
  @Override
  protected void initData()
  {
    if (removeForm == null)
    {
      // The caller's list is shown as is; save() later sends the model's list back to the service.
      tableModel.setDataList(removeAssetList);
    }
    else
    {
      this.removeDateChooser.setDate(removeForm.getRemoveDate());
      // Date and removal type are locked even in edit mode, so editing cannot change them.
      this.removeDateChooser.setEnabled(false);

      this.removeTypeSelectPanel.setSelectData(removeForm.getRemoveType());
      this.removeTypeSelectPanel.setEnabled(false);

      // Selects the assets linked to this form through removeFormId, sorted by asset number; the
      // form id is appended straight into the HQL text.
      String assetHQL = new StringBuilder("from org.britenor.fa.domain.Asset where removeFormId=").append(
          removeForm.getId()).append(" order by assetNo").toString();
      // This local list shadows the field, which stays as passed in.
      List<Asset> removeAssetList = FMContext.fmService.queryAssetByHQL(assetHQL);
      tableModel.setDataList(removeAssetList);
      this.incomeAmountField.setMoney(removeForm.getRemoveIncome());
      this.costAmountField.setMoney(removeForm.getRemoveCost());
      this.removeCauseTextField.setText(removeForm.getRemoveCause());
      this.descriptionTextField.setText(removeForm.getDescription());
      this.removeCodeTextField.setText(FormatUtil.formatFARemoveFormNo(removeForm.getFormNo()));

      // The footer shows who created the form and when, with the time formatted to seconds.
      this.userTextField.setText(removeForm.getCreateUser().getName());
      this.createDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", removeForm.getCreateTime()));
      // In view mode the remaining inputs become read-only too, so no field in the form can be
      // changed.
      if (!isEdit)
      {
        this.incomeAmountField.setEditable(false);
        this.costAmountField.setEditable(false);
        this.removeCauseTextField.setEditable(false);
        this.descriptionTextField.setEditable(false);
      }
    }
  }
}
