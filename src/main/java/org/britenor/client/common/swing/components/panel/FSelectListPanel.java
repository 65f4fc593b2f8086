/*
 * A picker built from two lists. Items from the constructor's list start on the left, and the
 * buttons or a double-click move them between the two JXList models. getSelectedDataList reads
 * back whatever is on the right. Every move goes through list2listone or list2listall, and both
 * cast the models to DefaultListModel, so the lists must keep the models created in initUI. A
 * shared renderer paints some domain records red when their use status is 1.
 */
package org.britenor.client.common.swing.components.panel;

import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.britenor.cc.domain.Customer;
import org.britenor.cc.domain.Provider;
import org.britenor.cc.domain.Staff;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.ProjectItem;
import org.britenor.fm.domain.Subject;
import org.jdesktop.swingx.JXList;

public class FSelectListPanel<T> extends JPanel {
    private static final long serialVersionUID = 6185396544988441084L;
    /**
     * Left list of candidates, filled from dataList.
     */
    private JXList            list_l;
    /**
     * Right list of chosen items, empty at start.
     */
    private JXList            list_r;
    private JideButton        button_ltor_one         = new JideButton(IconStore.getIcon("l2r_one.png"));
    private JideButton        button_ltor_all         = new JideButton(IconStore.getIcon("l2r_all.png"));
    private JideButton        button_rtol_one         = new JideButton(IconStore.getIcon("r2l_one.png"));
    private JideButton        button_rtol_all         = new JideButton(IconStore.getIcon("r2l_all.png"));
    private Action            ltoroneAction;
    private Action            ltorallAction;
    private Action            rtoloneAction;
    private Action            rtolallAction;

    /**
     * The list the left model was filled from. Its elements are copied once, so later changes to
     * it do not show in either list.
     */
    private List<T>           dataList;

    public FSelectListPanel(String title, List<T> dataList) {
        this.dataList = dataList;
        // initUI reads dataList, so the field must be set first.
        initUI(title);
    }

    /**
     * Lays out left list, button column and right list in a horizontal Box. The Box sits in the
     * center of a BorderLayout under a titled border.
     */
    private void initUI(String title) {

        // Each action only forwards to the public move method, so the buttons and outside callers
        // share one code path.
        ltoroneAction = new AbstractAction() {

            private static final long serialVersionUID = -6573225440073698436L;

            @Override
            public void actionPerformed(ActionEvent e) {
                ltorone();
            }
        };
        ltorallAction = new AbstractAction() {

            private static final long serialVersionUID = 4120134944982241629L;

            @Override
            public void actionPerformed(ActionEvent e) {
                ltorall();
            }

        };

        rtoloneAction = new AbstractAction() {

            private static final long serialVersionUID = -4605957531871165511L;

            @Override
            public void actionPerformed(ActionEvent e) {
                rtolone();
            }
        };
        rtolallAction = new AbstractAction() {

            private static final long serialVersionUID = -5301808407353543683L;

            @Override
            public void actionPerformed(ActionEvent e) {
                rtolall();
            }
        };
        DefaultListModel listmodel_l = new DefaultListModel();
        for (T data : dataList) {
            listmodel_l.addElement(data);
        }
        list_l = new JXList(listmodel_l);
        list_l.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click runs the same move as the single-arrow button on the current
                // selection.
                if (e.getClickCount() == 2) {
                    ltorone();
                }
            }
        });
        list_l.setCellRenderer(new SelectListCellRender());
        list_r = new JXList(new DefaultListModel());
        list_r.setCellRenderer(new SelectListCellRender());
        list_r.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    rtolone();
                }
            }
        });
        JScrollPane panel_list_l = new JScrollPane(list_l);
        // Both scroll panes get a preferred width of 220 so the two lists start out equally wide.
        panel_list_l.setPreferredSize(new Dimension(220, 0));
        JScrollPane panel_list_r = new JScrollPane(list_r);
        panel_list_r.setPreferredSize(new Dimension(220, 0));
        Box buttonBox = Box.createVerticalBox();

        button_ltor_one.addActionListener(ltoroneAction);
        button_ltor_all.addActionListener(ltorallAction);
        button_rtol_one.addActionListener(rtoloneAction);
        button_rtol_all.addActionListener(rtolallAction);
        // The buttons run from top to bottom as: one to the right, all to the right, one to the
        // left, all to the left.
        buttonBox.add(button_ltor_one);
        buttonBox.add(button_ltor_all);
        buttonBox.add(button_rtol_one);
        buttonBox.add(button_rtol_all);
        Box selectListBox = Box.createHorizontalBox();
        selectListBox.add(panel_list_l);
        selectListBox.add(buttonBox);
        selectListBox.add(panel_list_r);
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createTitledBorder(title));
        this.add(selectListBox);

    }

    public void ltorone() {
        list2listone(list_l, list_r);
    }

    public void ltorall() {
        list2listall(list_l, list_r);
    }

    public void rtolone() {
        list2listone(list_r, list_l);
    }

    public void rtolall() {
        list2listall(list_r, list_l);
    }

    /**
     * Appends the selected items of from to the end of to, then deletes them from from. An empty
     * selection changes nothing.
     */
    public void list2listone(JXList from, JXList to) {
        DefaultListModel listmodel_from = (DefaultListModel) from.getModel();
        DefaultListModel listmodel_to = (DefaultListModel) to.getModel();
        // getSelectedIndices is ascending, so the moved items keep their order. For example,
        // selecting rows 4 and 1 appends row 1 and then row 4.
        int[] indices = from.getSelectedIndices();

        List<Object> selectlist = new ArrayList<Object>();
        for (int index : indices) {
            Object obj = listmodel_from.get(index);
            listmodel_to.addElement(obj);
            selectlist.add(obj);
        }

        // Removal waits until all items are copied, because deleting inside the first loop would
        // shift the later indices. removeElement deletes the first equal element, so with equal
        // duplicates a copy other than the selected one may be removed.
        for (Object obj : selectlist) {
            listmodel_from.removeElement(obj);
        }
    }

    /**
     * Appends every source element in order, then clears the source. An empty source leaves both
     * lists unchanged.
     */
    public void list2listall(JXList from, JXList to) {
        DefaultListModel listmodel_from = (DefaultListModel) from.getModel();
        DefaultListModel listmodel_to = (DefaultListModel) to.getModel();

        for (int index = 0; index < listmodel_from.getSize(); index++) {
            listmodel_to.addElement(listmodel_from.get(index));
        }

        listmodel_from.removeAllElements();

    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Replaces the field only; the left list's model is not rebuilt.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    /**
     * Returns a new list of the right model's elements in display order. The cast to T is
     * unchecked, so the right list must hold only T values.
     */
    public List<T> getSelectedDataList() {
        List<T> selectlist = new ArrayList<T>();
        DefaultListModel listmodel_to = (DefaultListModel) list_r.getModel();
        for (int i = 0; i < listmodel_to.getSize(); i++) {
            selectlist.add((T) listmodel_to.getElementAt(i));
        }
        return selectlist;
    }

    /**
     * Callers that replace this list's model break the DefaultListModel casts in the move methods.
     */
    public JXList getList_r() {
        return list_r;
    }

    private class SelectListCellRender extends DefaultListCellRenderer {
        private static final long serialVersionUID = 5173017032100400841L;

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // The super call resets the colors for the current selection state on every cell.
            // Without it, red would carry over to later cells, because this one component is
            // reused for all cells.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // For Department, Customer, Provider, Staff, ProjectItem and Subject, a use status of
            // 1 turns the text red. Any other value or status keeps the colors set by super.
            // ProjectItem's status is boxed and is read through shortValue.
            if (value instanceof Department) {
                Department dept = (Department) value;
                if (dept.getUseStatus() == 1) {
                    setForeground(Color.red);
                }
            } else if (value instanceof Customer) {
                Customer cust = (Customer) value;
                if (cust.getUseStatus() == 1) {
                    setForeground(Color.red);
                }
            } else if (value instanceof Provider) {
                Provider prov = (Provider) value;
                if (prov.getUseStatus() == 1) {
                    setForeground(Color.red);
                }
            } else if (value instanceof Staff) {
                Staff staff = (Staff) value;

                if (staff.getUseStatus() == 1) {
                    setForeground(Color.red);
                }
            } else if (value instanceof ProjectItem) {
                ProjectItem item = (ProjectItem) value;

                if (item.getUseStatus().shortValue() == 1) {
                    setForeground(Color.red);
                }
            } else if (value instanceof Subject) {
                Subject subject = (Subject) value;

                if (subject.getUseStatus() == 1) {
                    setForeground(Color.red);
                }
            }
            return this;
        }

    }
}
