/*
 * Base for the panel shown inside an AbstractSelectPanel popup. A subclass keeps currentData set
 * to the current choice, and select() passes it to the owning panel, which fills its field and
 * closes the popup. If nothing is chosen, select() shows a prompt instead.
 */
package org.britenor.client.common.swing.components.panel;

import javax.swing.JPanel;

public abstract class AbstractSelectPopupPanel<T> extends JPanel {

    private static final long serialVersionUID = 6888385397861344847L;

    protected AbstractSelectPanel<T> selectPanel; // 父面板
    protected T currentData;

    public AbstractSelectPopupPanel(AbstractSelectPanel<T> selectPanel) {
        this.selectPanel = selectPanel;
    }

    /**
     * 被双击的表格行和点“确定”按伮时调用本方法
     */
    public void select() {
        // When no choice has been made, the prompt is shown and the owning panel and popup are
        // left unchanged.
        if (currentData == null) {
            FOptionPanel.showMessageDialogKey("common.error.PleaseSelectDoubleClick");
        } else {
            selectPanel.setSelectData(currentData);
        }
    }

}
