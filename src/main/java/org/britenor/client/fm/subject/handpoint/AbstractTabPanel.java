/*
 * Base panel for moving Subjects between a left list of candidates and a right list of chosen
 * ones. A subclass must assign list_l, list_r and their DefaultListModels, in its constructor or
 * initJList, before calling initTabPanel. initTabPanel then wires four buttons and double clicks
 * on either list to the move methods, and lays out left list, button column and right list in a
 * horizontal box. Each move method sets isChanged, even when nothing actually moves.
 */
package org.britenor.client.fm.subject.handpoint;

import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.jdesktop.swingx.JXList;

/**
 * 类 AbstractTabPanel 的功能说明：在可选列表和已选列表之间移动记录的面板
 * 
 */

public abstract class AbstractTabPanel extends JPanel {
	private static final long serialVersionUID = 5778476377149743781L;

	public JXList list_l; // 可选列表，用户从此表中选择内容移动到已选的列表中

	public JXList list_r; // 已选列表

	private JideButton button_ltor_one = new JideButton(IconStore.getIcon("l2r_one.png")); // 添加选中

	private JideButton button_ltor_all = new JideButton(IconStore.getIcon("l2r_all.png")); // 添加全部

	private JideButton button_rtol_one = new JideButton(IconStore.getIcon("r2l_one.png")); // 移除选中

	private JideButton button_rtol_all = new JideButton(IconStore.getIcon("r2l_all.png")); // 移除全部

	public DefaultListModel listmodel_l; // 可选列表的模式

	public DefaultListModel listmodel_r; // 已选的列表模式
	
	private Action ltoroneAction;

	private Action ltorallAction;

	private Action rtoloneAction;

	private Action rtolallAction;
	
	protected boolean isChanged;

	/**
	 * Builds no UI; calling initTabPanel before list_l exists throws a NullPointerException at the
	 * left list's mouse listener.
	 */
	public AbstractTabPanel() {
		super();
	}

	
	// 设置列表框

	public void initTabPanel() {
		
		// Each action only forwards to its matching move method; the actions must exist before
		// initButtonPanel attaches them.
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


		// Both scroll panes share this preferred size: 280 pixels wide with a preferred height of
		// 0.
		Dimension listSize = new Dimension(280, 0);
		
		
		// 左边的可选列表，包括标签头和列表
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(LabelUtil.createJLabel("handpoint.ToSelectSubjects"), BorderLayout.NORTH);
		// A double click on the left list moves its selected entries to the right list.
		list_l.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					ltorone();
				}
			}
		});

		JScrollPane panel_list_l = new JScrollPane(list_l);
		panel_list_l.setPreferredSize(listSize);
		leftPanel.add(panel_list_l);

		// 右边的已选列表
		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.add(LabelUtil.createJLabel("handpoint.SelectedSubjects"), BorderLayout.NORTH);
		JScrollPane panel_list_r = new JScrollPane(list_r);

		// Mirrors the left list: a double click here moves the selected entries back to the left
		// list.
		list_r.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					rtolone();
				}
			}
		});
		
		panel_list_r.setPreferredSize(listSize);
		rightPanel.add(panel_list_r);

		Box centerBox = Box.createHorizontalBox();
		centerBox.add(leftPanel);
		centerBox.add(initButtonPanel());
		centerBox.add(rightPanel);

		setLayout(new BorderLayout());
		add(centerBox);
	}

	/**
	 * 设置按钮的处理方法
	 */
	public Box initButtonPanel() {
		// The buttons are fields, so each call adds one more listener to the same four buttons.
		Box buttonBox = Box.createVerticalBox();
		button_ltor_one.addActionListener(ltoroneAction);
		button_ltor_all.addActionListener(ltorallAction);
		button_rtol_one.addActionListener(rtoloneAction);
		button_rtol_all.addActionListener(rtolallAction);
		buttonBox.add(button_ltor_one);
		buttonBox.add(button_ltor_all);
		buttonBox.add(button_rtol_one);
		buttonBox.add(button_rtol_all);
		return buttonBox;
	}
	
	public abstract void initJList();
	
	
	public void ltorone() {
		// The flag is set before the move, so it is set even when nothing is selected or the list
		// is empty.
		isChanged = true;
		list2listone(list_l, list_r);
	}

	public void ltorall() {
		isChanged = true;
		list2listall(list_l, list_r);
	}

	public void rtolone() {
		isChanged = true;
		list2listone(list_r, list_l);
	}

	public void rtolall() {
		isChanged = true;
		list2listall(list_r, list_l);
	}

	/**
	 * 把from列表中选中的记录移到to中
	 * 
	 * @param from
	 * @param to
	 */
	public void list2listone(JXList from, JXList to) {
		DefaultListModel listmodel_from = (DefaultListModel) from.getModel();
		DefaultListModel listmodel_to = (DefaultListModel) to.getModel();
		// Selected objects are gathered first and then removed by value, because removing by index
		// inside the loop would shift the later indices; for example, selecting 1 and 3 in
		// [A,B,C,D] appends B and D to the target and leaves [A,C]. removeElement removes the
		// first equal element it finds, so with duplicates an earlier equal entry may be the one
		// removed.
		int[] indices = from.getSelectedIndices();
		List<Object> selectlist = new ArrayList<Object>();
		for (int index : indices) {
			Object obj = listmodel_from.get(index);
			listmodel_to.addElement(obj);
			selectlist.add(obj);
		}
		for (Object obj : selectlist) {
			listmodel_from.removeElement(obj);
		}
	}

	/**
	 * 把from中的记录全部移到to中
	 * 
	 * @param from
	 * @param to
	 */
	public void list2listall(JXList from, JXList to) {
		DefaultListModel listmodel_from = (DefaultListModel) from.getModel();
		DefaultListModel listmodel_to = (DefaultListModel) to.getModel();
		// Copies in order and then clears the source; for example, moving [A,B] onto [X] gives
		// [X,A,B] and an empty source.
		for (int index = 0; index < listmodel_from.getSize(); index++) {
			listmodel_to.addElement(listmodel_from.get(index));
		}
		listmodel_from.removeAllElements();
	}

}
