/*
 * Period selector whose popup depends on the type string: "GL", "FA" and "FM" each create the
 * matching period panel, and any other value leaves popPanel unassigned.
 */
package org.britenor.client.fm.period;

import org.britenor.client.common.swing.components.panel.AbstractSelectPanel;
import org.britenor.fm.domain.Period;

public class PeriodSelectPanel extends AbstractSelectPanel<Period> {
	private static final long serialVersionUID = -2226500497467834554L;

	private String type;

	public PeriodSelectPanel(String type) {
		super();
		
		this.type = type;
	}

	@Override
	public void initPopPanel() {
		// Calling equals on the literal means a null type falls through every branch without an
		// exception.
		if ("GL".equals(type)) {
			popPanel = new GLPeriodPanel(this);
		} else if ("FA".equals(type)) {
			popPanel = new FAPeriodPanel(this);
		}else if ("FM".equals(type)) {
			popPanel = new FMPeriodPanel(this);
		}
	}
}
