/*
 * Base for form panels built from three optional parts. initPanel must be called explicitly: it
 * sets a BorderLayout, runs the banner, content and button hooks in that order, then adds each
 * panel the hooks assigned at NORTH, CENTER and SOUTH. A hook that leaves its field null simply
 * leaves that region empty. Subclasses must assign the protected fields inside their hooks for
 * anything to appear.
 */
package org.britenor.client.common.swing.components.panel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

public abstract class AbstractFormPanel extends JPanel {
	private static final long serialVersionUID = 6490656883474116868L;

	/**
     * 表单面板上部（可以包括标题等）
     */
    protected JPanel bannerPanel;
    /**
     * 表单面板中部（主要控件）
     */
    protected JPanel contentPanel;
    /**
     * 表单面板下部（这个面板中一般包括“保存”和“取消”两个按钮）
     */
    protected JPanel buttonPanel;
    /**
     * 输入框的默认大小
     */
    public Dimension default_input_dimension = new Dimension(300, 24);

    protected abstract void initBannerPanel();

    protected abstract void initContentPanel();

    protected abstract void initButtonPanel();

    public void initPanel() {
        setLayout(new BorderLayout());
        initBannerPanel();
        initContentPanel();
        initButtonPanel();
        if (bannerPanel != null) {
            add(bannerPanel, BorderLayout.NORTH);
        }
        if (contentPanel != null) {
            add(contentPanel, BorderLayout.CENTER);
        }
        if (buttonPanel != null) {
            add(buttonPanel, BorderLayout.SOUTH);
        }
    }
}
