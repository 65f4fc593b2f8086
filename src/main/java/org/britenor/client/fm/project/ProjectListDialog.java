/*
 * Lists the current account's projects in a sortable table and drives add, edit, set and delete on
 * them. The toolbar puts the action buttons on the left and a name and use-status filter with a
 * query button on the right. getCondition turns that filter into an HQL fragment, which
 * ProjectTableModel folds into its query. Set, edit and delete act on currentData and either open
 * ProjectDetailDialog or ProjectSetDialog or ask the service to delete. After a save, the detail
 * dialog calls query on this dialog to refresh the table.
 */
package org.britenor.client.fm.project;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleListDialog;
import org.britenor.client.common.swing.components.panel.FDefaultConditionPanel;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.fm.domain.Project;

public class ProjectListDialog extends AbstractSimpleListDialog<Project>
{
    private static final long serialVersionUID = 7314891408346206735L;

    protected Action setAction;
    protected JButton setButton;

    public ProjectListDialog(Window owner)
    {
        super(owner);
        setTitle(I18NUtil.getLocText("ProjectListDialog.title"));
        setSize(800, 600);
        initUI(false);
    }

    @Override
    protected void initToolbar()
    {
        toolbar.setFloatable(false);
        // The outer toolbar uses BorderLayout so the buttons sit at WEST and the query controls at
        // EAST.
        toolbar.setLayout(new BorderLayout());

        buttonToolbar = new JToolBar();
        buttonToolbar.setBorderPainted(false);
        buttonToolbar.setFloatable(false);

        buttonToolbar.add(addButton);

        setAction = new AbstractAction()
        {
            private static final long serialVersionUID = -6044989555611487956L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                set();
            }
        };
        setButton = ButtonStore.createDefaultToolbarButton("set");
        setButton.addActionListener(setAction);
        // Set, like edit below, starts disabled until enableToolbar turns on the buttons that need
        // a row.
        setButton.setEnabled(false);
        buttonToolbar.add(setButton);

        editButton.setEnabled(false);
        buttonToolbar.add(editButton);

        toolbar.add(buttonToolbar, BorderLayout.WEST);

        JToolBar queryToolbar = new JToolBar();
        queryToolbar.setBorderPainted(false);
        queryToolbar.setFloatable(false);

        conditionPanel = new FDefaultConditionPanel();
        conditionPanel.setBackground(toolbar.getBackground());
        queryToolbar.add(conditionPanel);
        queryToolbar.add(queryButton);

        toolbar.add(queryToolbar, BorderLayout.EAST);
    }

    @Override
    protected void initTable()
    {
        // This must come first, because it creates table, tableModel and columnPreferredWidth,
        // which the rest of this method uses.
        initModelAndColumn();

        // Widths are applied by column index, so the array must not have more entries than the
        // table has columns (five each here).
        for (int i = 0; i < columnPreferredWidth.length; i++)
        {
            table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
        }

        table.setDragEnabled(false);
        table.setAutoCreateRowSorter(true);
        table.setRowHeight(24);
        // Only one row can be selected, which fits actions that each work on a single project.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                whenSelectionChanged(e);
            }
        });

        table.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent event)
            {
                // A double click opens the set dialog for currentData, the same as the set button.
                if (event.getClickCount() == 2)
                {
                    set();
                }
            }
        });
    }

    @Override
    protected void enableToolbar(boolean enabled)
    {
        // Set, edit and delete are switched together because each works on the selected project.
        setButton.setEnabled(enabled);
        editButton.setEnabled(enabled);
        delButton.setEnabled(enabled);
    }

    @Override
    protected void initModelAndColumn()
    {
        // The five headers line up one-to-one with columnPreferredWidth and with the cases of
        // ProjectTableModel.getValueAt: number, code, name, description, use status.
        String[] columnNames = {"common.label.NO",
                                "项目大类编号",
                                "项目大类名称",
                                "common.label.description",
                                "common.label.useStatus"};
        columnPreferredWidth = new int[]{50, 100, 200, 450, 100};
        tableModel = new ProjectTableModel(columnNames, getCondition());
        table = new FTable<>(tableModel);
        // Column 4 holds the use status value and is drawn by its own renderer.
        table.getColumnModel().getColumn(4).setCellRenderer(new UseStatusTableCellRender(false));
        // Rows load at once. getCondition reads conditionPanel, so the toolbar must already have
        // built it.
        query();
    }

    @Override
    protected void add()
    {
        // A null form tells the detail dialog to create a new project.
        new ProjectDetailDialog(this, null);
    }

    @Override
    protected void edit()
    {
        new ProjectDetailDialog(this, currentData);
    }

    private void set()
    {
        // Opens the tabbed subject, item category and item settings for the chosen project.
        new ProjectSetDialog(this, currentData);
    }

    @Override
    protected void delete()
    {
        try
        {
            // The confirmation text is the localized question, the project name in quotes, and
            // then the no-undo warning on a new line.
            String confirmMsg = I18NUtil.getLocText("FOptionPanel.confirm.IsConfirmDelete") + "“" + currentData.getName() + "”?\n" + I18NUtil.getLocText("FOptionPanel.message.DeleteNoUndo");
            boolean result = FOptionPanel.showConfirmDialogMessage(confirmMsg);
            if (result)
            {
                // The service is called only after the user confirms, and doDeleteResult handles
                // the map it returns.
                Map<String, Object> map = FMContext.fmService.delProject(currentData);
                doDeleteResult(map);
            }
        }
        catch (Exception ex)
        {
            // A failure while building the message or in the service call shows an error dialog.
            FErrorPane.showErrorDialog(this, "common.error.DeleteFailed", ex);
        }
    }

    @Override
    protected String getCondition()
    {
        String name = conditionPanel.getNameTextField().getText();
        // escape quotes so the typed name stays inside the HQL string literal
        if (name != null)
        {
            name = name.replace("'", "''");
        }
        // Example: typing a'b gives " (project.name like '%a''b%')". A status filter of 1 then
        // appends " and project.useStatus=1".
        String condition = " (project.name like '%" + name + "%')";
        // A value of -1 from the panel means no status filter is added.
        if (conditionPanel.getUseStatus() != -1)
        {
            condition += " and project.useStatus=" + conditionPanel.getUseStatus();
        }
        return condition;
    }

}
