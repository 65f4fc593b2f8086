/*
 * Modal wizard: the user picks one of four report functions from a tree and fills in its arguments
 * in a matching form panel. Clicking a leaf swaps the centre area for a new QC, QM, FS or SYJE
 * form. That form's OK button writes the formula through setResult and hides the dialog. Because
 * the constructor shows the modal dialog itself, construction returns only once the dialog is
 * hidden, and getResult() then holds the formula or null.
 */
package org.britenor.client.fr.function;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.utils.SwingUIUtil;

public class FunctionDialog extends FDialog {

    private static final long serialVersionUID = 2754354518257488781L;

    private JTree tree;

    private JScrollPane treePanel;

    private JPanel formPanel;

    /**
     * Written only by a form panel's ok(); it stays null if the dialog is cancelled or closed
     * first.
     */
    private String result;

    /**
     * setVisible(true) comes last so the tree, size and position are ready before the modal call
     * blocks until the dialog is hidden.
     */
    public FunctionDialog(Window owner) {
        super(owner);
        setLayout(new BorderLayout());
        setTitle("函数向导");
        setModal(true);
        initTree();
        setSize(new Dimension(600, 400));
        setResizable(false);
        SwingUIUtil.centerWindow(this);
        setVisible(true);
    }

    /**
     * The leaf texts here are also the keys showFormPanel compares against, so a renamed node must
     * be renamed there too.
     */
    public void initTree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("报表函数");
        DefaultMutableTreeNode node = new DefaultMutableTreeNode("QC(期初金额)");
        root.add(node);
        node = new DefaultMutableTreeNode("QM(期末金额)");
        root.add(node);
        node = new DefaultMutableTreeNode("FS(发生额)");
        root.add(node);
        node = new DefaultMutableTreeNode("SYJE(损益净额)");
        root.add(node);

        tree = new JTree(root);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
        treePanel = new JScrollPane(tree);
        treePanel.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, Color.LIGHT_GRAY));
        // Width 200 fixes the tree column; height 0 is ignored because BorderLayout stretches WEST
        // components to the full height.
        treePanel.setPreferredSize(new Dimension(200, 0));

        // Every click calls showFormPanel, including clicks on the root, which it ignores because
        // the root is not a leaf.
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                showFormPanel();
            }
        });
        add(treePanel, BorderLayout.WEST);
    }

    /**
     * The old form is removed first so CENTER holds a single panel; validate() lays out the new
     * one and repaint() clears what the old one drew. Clicking the same leaf again builds a fresh
     * panel and drops typed values.
     */
    public void showFormPanel() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node != null && node.isLeaf()) {
            if (formPanel != null) {
                remove(formPanel);
            }

            if ("QC(期初金额)".equals(node.getUserObject())) {
                formPanel = new QCFormPanel(this);
            } else if ("QM(期末金额)".equals(node.getUserObject())) {
                formPanel = new QMFormPanel(this);
            } else if ("FS(发生额)".equals(node.getUserObject())) {
                formPanel = new FSFormPanel(this);
            } else if ("SYJE(损益净额)".equals(node.getUserObject())) {
                formPanel = new SYJEFormPanel(this);
            }
            formPanel.setVisible(true);
            this.add(formPanel, BorderLayout.CENTER);
            this.validate();
            this.repaint();
        }
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
