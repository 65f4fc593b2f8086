/*
 * Shows a fixed-asset alter form for a change of use status, in one of two modes chosen by whether
 * an existing form is passed in. With no form, the user types an asset number, findAssetByCode
 * looks it up, and initData copies its details into read-only fields; the user then picks a new
 * status and a cause, and save checks them, writes the form with one log entry through the
 * service, and reopens the dialog on the saved form. With a form, the form is reloaded by id,
 * every input is locked, and the toolbar offers print and print preview instead of save. The
 * alterForm and alterAsset fields are the shared state that initTopPanel, initData and save branch
 * on.
 */
package org.britenor.client.fa.alter.usestatus;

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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.utils.FAPrintUtils;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fm.fausestatus.FAUseStatusSelectDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;
import org.britenor.fa.domain.FAUseStatus;

//固定资产变动单-使用状况变动
public class FAAlterUsestatusDialog extends AbstractFormDialog {
    private static final long serialVersionUID = -7090094142332970777L;
    /**
     * Asset being changed in new-form mode; set from the constructor argument, replaced or cleared
     * by findAssetByCode, and read by save for the before status.
     */
    private Asset alterAsset;
    private FStringField formCodeTextField;
    private FStringField assetCodeTextField;
    private FStringField placeTextField;
    private FStringField nameTextField;
    private FStringField specTextField;
    private FStringField categoryTextField;
    private FStringField begUseDateTextField;
    private FStringField userTextField;
    private FStringField createDateTextFiled;
    private FStringTextArea causeTextArea;
    private JDateChooser bizDateChooser;
    /**
     * Read-only display of the status before the change; it only ever receives text, never a
     * status object.
     */
    private FStringField faUseStatusSelectField;
    /**
     * Chooser for the status after the change; its data holds the chosen FAUseStatus that save
     * reads, while its text is only the shown name.
     */
    private FSelectField<FAUseStatus> faUseStatusSelectField1;
    /**
     * Non-null means the dialog is showing an already saved form in read-only mode; this choice
     * drives the toolbar buttons and both branches of initData.
     */
    private FAAlterForm alterForm;

    /**
     * Both arguments are reloaded by id so the dialog works on current data; a deleted form or
     * asset shows a message, cancels and returns before any UI is built.
     */
    public FAAlterUsestatusDialog(Window parent, Asset asset, FAAlterForm form) {
        super(parent);
        if (form != null) {
            alterForm = FMContext.fmService.findFAAlterFormById(form.getId());
            if (alterForm == null) {
                FOptionPanel.showMessageDialogMessage("该变动单已被删除！");
                cancel();
                return;
            }
        }
        if (asset != null) {
            alterAsset = FMContext.fmService.findAssetById(asset.getId());
            if (alterAsset == null) {
                FOptionPanel.showMessageDialogMessage("该资产已被删除！");
                cancel();
                return;
            }
        }
        // initData fills fields that only initCenterPanel creates, so the UI has to be built
        // before it runs; reversing these calls would dereference null fields.
        this.setTitle("固定资产变动单-使用状况变动");
        this.setSize(720, 540);
        this.initUI(false);
        this.initData();
    }

    @Override
    protected void initTopPanel() {
        topPanel = new JPanel(new BorderLayout());
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        // New forms get only a save button, and saved forms get only print and preview, so a saved
        // form cannot be saved again from this dialog.
        if (alterForm == null) {
            JButton button = ButtonStore.createToolbarButton(
                    "common.button.save", "save");
            button.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    FAAlterUsestatusDialog.this.save();
                }
            });
            toolbar.add(button);
        } else {
            JButton button2 = ButtonStore.createDefaultToolbarButton("print");
            button2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    FAAlterUsestatusDialog.this.print();
                }
            });
            toolbar.add(button2);
            JButton button3 = ButtonStore
                    .createDefaultToolbarButton("printpreview");
            button3.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    FAAlterUsestatusDialog.this.preview();
                }
            });
            toolbar.add(button3);
        }
        topPanel.add(toolbar);
    }

    /**
     * Passes true to the print helper, where preview passes false; a null URL ends quietly, and
     * any exception is shown to the user as a message rather than thrown.
     */
    private void print() {
        try {
            String url = FAPrintUtils.printFAAlterForm(true, alterForm);
            if (url == null)
                return;
            new WebBrowserPrintDialog(this, url,
                    "固定资产变动单打印", 800, 600);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Same as print except for the false flag passed to FAPrintUtils, opening the result in an 800
     * by 600 browser print dialog.
     */
    private void preview() {
        try {
            String url = FAPrintUtils.printFAAlterForm(false, alterForm);
            if (url == null)
                return;
            new WebBrowserPrintDialog(this, url,
                    "固定资产变动单打印", 800, 600);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Builds a title block, a header with form number and business date, a two-column asset grid,
     * the cause box, and a footer with operator and time, all on white panels.
     */
    @Override
    protected void initCenterPanel() {

        centerPanel = new JPanel(new BorderLayout());

        JPanel titlePanel = new JPanel(new GridLayout(2, 1));
        titlePanel.setPreferredSize(new Dimension(700, 44));

        JLabel titleLabel = new JLabel("固定资产变动单");
        titleLabel.setFont(new Font("微软雅黑", Font.PLAIN, 15));
        JLabel subTitleLabel = new JLabel("——使用状况变动——");
        subTitleLabel.setFont(new Font("微软雅黑", Font.PLAIN, 12));
        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel1.setBackground(Color.WHITE);
        panel1.add(titleLabel);
        titlePanel.add(panel1);
        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel2.setBackground(Color.WHITE);
        panel2.add(subTitleLabel);
        titlePanel.add(panel1);
        titlePanel.add(panel2);
        centerPanel.add(titlePanel, BorderLayout.NORTH);

        JPanel formPanel = new JPanel(new BorderLayout());
        formPanel.setBackground(Color.WHITE);
        formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
        centerPanel.add(formPanel, BorderLayout.CENTER);

        // ////////////////////////面板头布局
        // ///////////////////////////////
        JPanel headPanel = new JPanel(new BorderLayout());
        headPanel
                .setBorder(BorderFactory
                        .createCompoundBorder(
                                BorderFactory.createEmptyBorder(0, 6, 0, 6),
                                BorderFactory.createMatteBorder(0, 0, 2, 0,
                                        Color.black)));
        headPanel.setBackground(Color.WHITE);
        formPanel.add(headPanel, BorderLayout.NORTH);

        // 单号面板
        JPanel codePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
        codePanel.setBackground(Color.WHITE);
        JLabel codeLabel = new JLabel("编号：");
        codeLabel.setVerticalAlignment(JLabel.BOTTOM);
        codePanel.add(codeLabel);

        // The form number is only filled in view mode from the saved form, so it stays empty while
        // a new form is being entered.
        formCodeTextField = new FStringField();
        formCodeTextField.setPreferredSize(new Dimension(120, 20));
        formCodeTextField.setEditable(false);
        codePanel.add(formCodeTextField);

        // /日期面板
        JPanel bizDatePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
        bizDatePanel.setBackground(Color.WHITE);
        bizDatePanel.add(new JLabel("日期："));
        // 业务日期
        bizDateChooser = PeriodUtils.createDefaultFABizDateChooser();
        bizDateChooser.setPreferredSize(new Dimension(100, 20));
        bizDatePanel.add(bizDateChooser);

        headPanel.add(codePanel, BorderLayout.WEST);
        headPanel.add(bizDatePanel, BorderLayout.EAST);

        // ///////////////////////表单本体/////////////////////////////////
        JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        mainPanel.setBackground(Color.WHITE);
        formPanel.add(mainPanel, BorderLayout.CENTER);

        JPanel assetPanel = new JPanel(new GridLayout(1, 2));
        assetPanel.setPreferredSize(new Dimension(700, 96));
        assetPanel.setBackground(Color.WHITE);
        mainPanel.add(assetPanel);
        // Each column uses NEW_PARAGRAPH per label, so left and right fields line up row by row:
        // code with name, spec with category, start date with place, and before status with after
        // status.
        JPanel assetLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0,
                0));
        assetLeftPanel.setBackground(Color.WHITE);
        JPanel assetRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0,
                0));
        assetRightPanel.setBackground(Color.WHITE);
        assetPanel.add(assetLeftPanel);
        assetPanel.add(assetRightPanel);

        Dimension assetInputSize = new Dimension(230, 20);
        assetLeftPanel.add(new JLabel("固定资产编号："));
        assetCodeTextField = new FStringField(50);
        // Leaving the asset code field triggers the lookup, so the asset is found without a
        // separate search button.
        assetCodeTextField.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
                findAssetByCode();
            }

            @Override
            public void focusGained(FocusEvent e) {
            }
        });
        assetCodeTextField.setPreferredSize(assetInputSize);
        assetLeftPanel.add(assetCodeTextField);

        assetRightPanel.add(new JLabel("固定资产名称："),
                ParagraphLayout.NEW_PARAGRAPH);
        nameTextField = new FStringField(50);
        nameTextField.setEditable(false);
        nameTextField.setPreferredSize(assetInputSize);
        assetRightPanel.add(nameTextField);

        assetLeftPanel.add(new JLabel("规格型号："), ParagraphLayout.NEW_PARAGRAPH);
        specTextField = new FStringField(40);
        specTextField.setEditable(false);
        specTextField.setPreferredSize(assetInputSize);
        assetLeftPanel.add(specTextField);

        assetRightPanel.add(new JLabel("资产类别："), ParagraphLayout.NEW_PARAGRAPH);
        categoryTextField = new FStringField(50);
        categoryTextField.setEditable(false);
        categoryTextField.setPreferredSize(assetInputSize);
        assetRightPanel.add(categoryTextField);

        assetLeftPanel.add(new JLabel("开始使用日期："),
                ParagraphLayout.NEW_PARAGRAPH);
        begUseDateTextField = new FStringField(40);
        begUseDateTextField.setEditable(false);
        begUseDateTextField.setPreferredSize(assetInputSize);
        assetLeftPanel.add(begUseDateTextField);

        assetRightPanel.add(new JLabel("存放地点："), ParagraphLayout.NEW_PARAGRAPH);
        placeTextField = new FStringField(40);
        placeTextField.setEditable(false);
        placeTextField.setPreferredSize(assetInputSize);
        assetRightPanel.add(placeTextField);


        assetLeftPanel.add(new JLabel("变动前使用状况："),
                ParagraphLayout.NEW_PARAGRAPH);
        faUseStatusSelectField = new FStringField(100);
        faUseStatusSelectField.setEditable(false);
        faUseStatusSelectField.setPreferredSize(assetInputSize);

        assetLeftPanel.add(faUseStatusSelectField);
        assetRightPanel.add(new JLabel("变动后使用状况："),
                ParagraphLayout.NEW_PARAGRAPH);
        // Clicking the chooser opens a status selection dialog; when it returns nothing selected,
        // the field keeps its previous value.
        faUseStatusSelectField1 = new FSelectField<FAUseStatus>(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        FAUseStatusSelectDialog selectDialog = new FAUseStatusSelectDialog(
                                FAAlterUsestatusDialog.this, "使用状况", true, false,
                                false);
                        if (selectDialog.getSelectNode() != null) {
                            FAUseStatus status = (FAUseStatus) selectDialog
                                    .getSelectNode().getUserObject();
                            // Both calls are needed: setData stores the object that save checks
                            // and saves, and setText only updates what the user sees.
                            faUseStatusSelectField1.setData(status);
                            faUseStatusSelectField1.setText(status.getName());
                        }
                    }
                });
        faUseStatusSelectField1.setPreferredSize(assetInputSize);
        assetRightPanel.add(faUseStatusSelectField1);


        // Whatever is typed here is saved untrimmed, though save rejects text that is blank after
        // trimming.
        causeTextArea = new FStringTextArea(100);
        JScrollPane causePanel = new JScrollPane(causeTextArea);
        causePanel.setBackground(Color.WHITE);
        causePanel.setPreferredSize(new Dimension(685, 80));
        causePanel.setBorder(BorderFactory.createTitledBorder("变动原因"));
        mainPanel.add(causePanel);


        // //////////////////////////面板脚布局//////////////////////////
        JPanel footPanel = new JPanel(new BorderLayout());
        footPanel
                .setBorder(BorderFactory
                        .createCompoundBorder(
                                BorderFactory.createEmptyBorder(0, 6, 0, 6),
                                BorderFactory.createMatteBorder(2, 0, 0, 0,
                                        Color.black)));
        footPanel.setBackground(Color.WHITE);
        formPanel.add(footPanel, BorderLayout.SOUTH);

        // 操作员
        JPanel userPanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
        userPanel.setBackground(Color.WHITE);
        userPanel.add(new JLabel("操作员："));
        userTextField = new FStringField(100);
        // Preset to the logged-in staff name for new forms; in view mode initData replaces it with
        // the form's creator.
        userTextField.setText(FMContext.staff.getName());
        userTextField.setPreferredSize(new Dimension(120, 20));
        userTextField.setBorder(null);
        userTextField.setBackground(Color.WHITE);
        userTextField.setEditable(false);
        userPanel.add(userTextField);
        JPanel createDatePanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0,
                0));
        createDatePanel.setBackground(Color.WHITE);
        createDatePanel.add(new JLabel("操作时间："));
        // Left empty for a new form, because only the view-mode branch of initData fills in the
        // creation time.
        createDateTextFiled = new FStringField(20);

        createDateTextFiled.setPreferredSize(new Dimension(140, 20));
        createDateTextFiled.setEditable(false);
        createDateTextFiled.setBorder(null);
        createDateTextFiled.setBackground(Color.WHITE);
        createDatePanel.add(createDateTextFiled);

        footPanel.add(userPanel, BorderLayout.WEST);
        footPanel.add(createDatePanel, BorderLayout.EAST);
    }

    /**
     * 通过资产编号找资产对象
     */
    private void findAssetByCode() {
        // Blank input returns without touching alterAsset, so clearing the field keeps any asset
        // found earlier.
        if (assetCodeTextField.getText().trim().length() == 0)
            return;
        try {
            // The query is limited to the current account, so an asset number from another account
            // never matches.
            StringBuilder hql = new StringBuilder(
                    "from org.britenor.fa.domain.Asset where accountId=" + FMContext.account.getId() + " and assetNo=");
            // The code is parsed as an integer before it is put into the HQL, so only a number
            // reaches the query. Non-numeric input throws and is handled below like a code with
            // no match.
            hql.append(Integer.valueOf(assetCodeTextField.getText().trim()));
            List<Asset> assetList = FMContext.fmService.queryAssetByHQL(hql
                    .toString());
            // Exactly one match is required; both zero and several matches show the not-found
            // message and clear alterAsset. For example, typing 0012 runs the query with
            // assetNo=12 and, on a single hit, the field is rewritten from the asset's stored
            // number.
            if (assetList.size() == 1) {
                alterAsset = assetList.get(0);
            } else {
                FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
                alterAsset = null;
            }
            // Refreshes the read-only fields from the new alterAsset, or blanks them when it was
            // cleared.
            initData();
        } catch (Exception e) {
            e.printStackTrace();
            FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
            alterAsset = null;
            initData();
        }
    }

    @Override
    protected void initData() {
        // View mode locks every input and reads from the form's own stored asset, not from
        // alterAsset.
        if (alterForm != null) {
            assetCodeTextField.setEditable(false);
            bizDateChooser.setEnabled(false);
            faUseStatusSelectField1.setEnabled(false);
            causeTextArea.setEditable(false);
            assetCodeTextField.setText(FormatUtil.formatAssetNo(alterForm
                    .getAsset().getAssetNo()));
            placeTextField.setText(alterForm.getAsset().getPlace());
            nameTextField.setText(alterForm.getAsset().getName());
            specTextField.setText(alterForm.getAsset().getSpec());
            categoryTextField
                    .setText(alterForm.getAsset().getCategory().getName());
            begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd",
                    alterForm.getAsset().getBegUseDate()));
            formCodeTextField.setText(FormatUtil.formatFAAlterFormNo(alterForm
                    .getFormNo()));
            bizDateChooser.setDate(alterForm.getAlterDate());
            userTextField.setText(alterForm.getCreateUser().getName());
            createDateTextFiled.setText(FormatUtil.formatDate(
                    "yyyy-MM-dd HH:mm:ss", alterForm.getCreateTime()));
            causeTextArea.setText(alterForm.getAlterCause());
            // The form stores status ids as strings, written by save with String.valueOf, so they
            // are parsed back with Long.valueOf and looked up to show their names.
            faUseStatusSelectField.setText(FMContext.fmService
                    .findFAUseStatusById(
                            Long.valueOf(alterForm.getInitValue())).getName());
            faUseStatusSelectField1.setText(FMContext.fmService
                    .findFAUseStatusById(
                            Long.valueOf(alterForm.getCurrentValue())).getName());

        } else {
            // Blanks the asset details but not the asset code, so the user's typed text stays for
            // correction; the after-status chooser is also left unchanged.
            if (alterAsset == null) {
                placeTextField.setText("");
                nameTextField.setText("");
                specTextField.setText("");
                categoryTextField.setText("");
                begUseDateTextField.setText("");
                faUseStatusSelectField.setText("");
            } else {
                // The code field is rewritten in the formatted form, overwriting what the user
                // typed.
                assetCodeTextField.setText(FormatUtil.formatAssetNo(alterAsset
                        .getAssetNo()));
                placeTextField.setText(alterAsset.getPlace());
                nameTextField.setText(alterAsset.getName());
                specTextField.setText(alterAsset.getSpec());
                categoryTextField.setText(alterAsset.getCategory().getName());
                begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd",
                        alterAsset.getBegUseDate()));
                faUseStatusSelectField
                        .setText(alterAsset.getUseStatus().getName());

            }
        }
    }

    private void save() {
        // Checks run in a fixed order (asset, target status, unchanged status, cause) and the
        // first failure shows its message and stops before anything is built or saved.
        if (alterAsset == null) {
            FOptionPanel.showMessageDialogMessage("请输入资产编号！");
            return;
        }
        if (faUseStatusSelectField1.getData() == null) {
            FOptionPanel.showMessageDialogMessage("请输入变动后使用状况！");
            return;
        }
        // Blocks a save whose target status is the same as the asset's current one, as no real
        // change would be recorded.
        if (alterAsset.getUseStatus().getId() == faUseStatusSelectField1
                .getData().getId()) {
            FOptionPanel.showMessageDialogMessage("不允许变动后使用状况与变动前使用状况相同！");
            return;
        }
        FAAlterForm form=new FAAlterForm();
        // The form object exists before this check, but a failed check simply drops it, so nothing
        // is sent to the service.
        if (causeTextArea.getText().trim().length() == 0) {
            FOptionPanel.showMessageDialogMessage("请输入变动原因！");
            return;
        } else {
            form.setAlterCause(causeTextArea.getText());
        }
        form.setAlterDate(bizDateChooser.getDate());
        // The alter type code 4 is written as it stands; it labels this form as the use-status
        // kind alongside the other form kinds the service handles.
        form.setAlterType(4);
        form.setAsset(alterAsset);
        // Before and after values are stored as status ids in string form, which the view-mode
        // branch of initData later parses back.
        form.setInitValue(String.valueOf(alterAsset.getUseStatus().getId()));
        form.setCurrentValue(String.valueOf(faUseStatusSelectField1.getData().getId()));
        // One log entry mirrors the form's before and after values under the attribute name
        // FAUseStatus, dated with the same business date.
        List<FAAlterLog> logList=new ArrayList<FAAlterLog>();
        FAAlterLog log1=new FAAlterLog();
        log1.setAlterDate(bizDateChooser.getDate());
        log1.setAttributeName("FAUseStatus");
        log1.setInitValue(form.getInitValue());
        log1.setCurrentValue(form.getCurrentValue());
        logList.add(log1);
        // The service answers with a map rather than throwing: result tells success, SaveData
        // carries the saved form, and message and detail describe a failure.
        Map<String, Object> result=FMContext.fmService.saveFAAlterForm(form, logList, null, null);
        // The literal comes first in equals, so a missing result key counts as failure instead of
        // raising an exception.
        if("success".equals(result.get("result"))){
        	FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
        	FAAlterForm saveData=(FAAlterForm) result.get("SaveData");
        	this.cancel();
        	// Closes this entry dialog and opens a new one on the saved form, which the
        	// constructor reloads by id and shows read-only with print buttons.
        	new FAAlterUsestatusDialog(this.getOwner(), null,saveData);
        }else{
        	 String message = (String) result.get("message");
             Exception ex = (Exception) result.get("detail");
             // With an exception attached, the full error pane is shown; otherwise the message is
             // treated as a message key for the plain dialog.
             if (result.get("detail") != null) {
            	 FErrorPane.showErrorDialog(this, message, ex);
             } else {
            	 FOptionPanel.showMessageDialogKey(message);
             }
        }
    }

    /**
     * Left empty so the dialog adds no bottom buttons; its actions live only on the toolbar built
     * in initTopPanel.
     */
    @Override
    protected void initButtonPanel() {
    }

    /**
     * Left empty, so no tip panel is shown.
     */
    @Override
    protected void initTipPanel() {
    }
}
