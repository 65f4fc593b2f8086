/*
 * Opens a modal, fixed-size window with three tabs for subjects, item categories and items, each
 * panel built for the same project. All of it runs from the constructor: initUI lays out the tabs,
 * wires up closing and shows the dialog. Because the dialog is modal, setVisible(true) returns
 * only after the window closes.
 */
package org.britenor.client.fm.project;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fm.project.category.ProjectItemCategoryListPanel;
import org.britenor.client.fm.project.item.ProjectItemListPanel;
import org.britenor.client.fm.project.subject.ProjectSubjectListPanel;
import org.britenor.fm.domain.Project;

public class ProjectSetDialog extends FDialog
{
    private static final long serialVersionUID = 7599054412684587265L;

    private Project project;

    public ProjectSetDialog(Window owner, Project project)
    {
        super(owner);
        this.project = project;
        initUI();
    }

    private void initUI()
    {
        setSize(720, 480);
        setTitle(I18NUtil.getLocText("ProjectSetDialog.title"));

        setLayout(new BorderLayout());

        initCenterPanel();
        setModal(true);
        setIconImage(IconStore.IMG_LOGO);
        setResizable(false);
        // Closing the window does nothing by itself; the listener below sends it through cancel.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(final WindowEvent e)
            {
                cancel();
            }
        });
        // Centering and setVisible come last, after the size and content are set.
        SwingUIUtil.centerWindow(this);
        setResizable(false);
        setVisible(true);
    }

    private void initCenterPanel()
    {
        JTabbedPane tabpane = new JTabbedPane();
        tabpane.add(I18NUtil.getLocText("ProjectSubjectListPanel.title"), new ProjectSubjectListPanel(project));
        tabpane.add(I18NUtil.getLocText("ProjectItemCategoryListPanel.title"), new ProjectItemCategoryListPanel(project));
        tabpane.add(I18NUtil.getLocText("ProjectItemListPanel.title"), new ProjectItemListPanel(project));
        add(tabpane);
    }

    private void cancel()
    {
        setVisible(false);
        // The window is hidden first, then dispose releases its native resources.
        this.dispose();
    }

}
