/*
 * Builds the footer toolbar of the main window: an account-switch link shown only when the user
 * can see more than one account, the account date picker, and links that open the online-user and
 * access-log dialogs and the calculator and calendar pages served from serverURL. The constructor
 * sets FMContext.accountDate from server time and accountPeriod from that date, and limits the
 * picker to the span of all periods. A java.util.Timer polls the server every 15 seconds; a
 * Hessian connection failure clears the session in FMContext, shows the login frame again, logs
 * out and disposes the main frame. FMContext.accountList, fmService and account must be set before
 * construction.
 */
package org.britenor.client;

import com.caucho.hessian.client.HessianConnectionException;
import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import org.britenor.client.common.swing.components.accesslog.AccessLogDialog;
import org.britenor.client.common.swing.components.browser.WebBrowserFrame;
import org.britenor.client.common.swing.components.onlineuser.OnlineUserDialog;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.panel.FPanel;
import org.britenor.client.common.swing.utils.ColorStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fm.account.AccountSelectDialog;
import org.britenor.fm.domain.Period;
import org.jdesktop.swingx.JXHyperlink;

public class FootPanel extends FPanel {

	private static final long serialVersionUID = 8253252825528425197L;

	/**
	 * Owner for the dialogs, and the source of the left, top and main panels updated on account
	 * change, as well as the login frame restored on disconnect.
	 */
	private MainFrame mainFrame;

	private JLabel accountDateLabel = new JLabel(I18NUtil.getLocTextWithColon("MainFrame.accountDate"));

	private JDateChooser accountDateChooser;

	/**
	 * Runs RefreshTimeTask on its own background thread, not on the Swing event thread.
	 */
	private Timer timer;

	public FootPanel(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
		this.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, ColorStore.COLOR_LINE_RED));
		setBackground(Color.WHITE);
		JToolBar toolbar = new JToolBar();
		toolbar.setBackground(Color.WHITE);
		toolbar.setMargin(new Insets(0, 0, 0, 0));
		toolbar.setBorder(BorderFactory.createEmptyBorder(0, 85, 0, 85));
		toolbar.setFloatable(false);
		// The link appears only with two or more visible accounts; a null accountList throws here.
		if (FMContext.accountList.size() > 1) {
			final JXHyperlink accountChangeButton = new JXHyperlink();
			accountChangeButton.setText("切换会计主体");
			toolbar.add(accountChangeButton);
			accountChangeButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			accountChangeButton.setFont(new Font("微软雅黑", Font.BOLD, 12));
			accountChangeButton.setForeground(Color.BLACK);
			accountChangeButton.setClickedColor(getForeground());
			// Hover colouring: hover colour on enter, black on exit; every link below repeats this
			// pattern.
			accountChangeButton.addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent e) {
					accountChangeButton.setForeground(ColorStore.COLOR_LINKHOVER);
				}

				public void mouseExited(MouseEvent e) {
					accountChangeButton.setForeground(Color.BLACK);
				}

			});
			accountChangeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					changeAccount();
				}
			});
			toolbar.addSeparator(new Dimension(10, 16));
		}
		toolbar.add(accountDateLabel);
		// The account date starts from the server's clock, not the local one.
		FMContext.accountDate = FMContext.fmService.getServerTime();
		// If no period contains the date, accountPeriod keeps its earlier value, which is null on
		// first login.
		if (FMContext.getAccountConfig() != null) {
			Period accountPeriod = PeriodUtils.getPeriodByDate(FMContext.accountDate);
			if (accountPeriod != null) {
				FMContext.accountPeriod = accountPeriod;
			}
		}
		accountDateChooser = new JDateChooser(I18NUtil.getLocText("common.date.format"), I18NUtil.getLocText("common.date.mark"), ' ');
		accountDateChooser.setDate(FMContext.accountDate);
		// All periods sorted by begDate give the picker range: the first period's begin date to
		// the last period's end date. An empty result makes get(0) throw, and the constructor
		// fails.
		String hql = "from org.britenor.fm.domain.Period ";
		String orderby = " order by begDate";
		List<Period> periodList = FMContext.fmService.queryPeriodByHQL(hql + orderby);
		accountDateChooser.setSelectableDateRange(periodList.get(0).getBegDate(), periodList.get(periodList.size() - 1).getEndDate());
		((javax.swing.JTextField) accountDateChooser.getDateEditor().getUiComponent()).setEditable(false);
		accountDateChooser.getDateEditor().getUiComponent().setBackground(Color.WHITE);
		accountDateChooser.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Only reacts to "date" changes whose new value differs from the old one.
				if ("date".equals(evt.getPropertyName()) && !evt.getNewValue().equals(evt.getOldValue())) {
					Date newDate = (Date) evt.getNewValue();
					Period accountPeriod = PeriodUtils.getPeriodByDate(newDate);
					// A date outside every period is rejected by restoring the previous
					// accountDate; the resulting date event runs this handler again with the
					// restored date.
					if (accountPeriod == null) {
						accountDateChooser.setDate(FMContext.accountDate);
					} else {
						// Date and period are updated together, so accountPeriod always matches
						// the accepted accountDate.
						FMContext.accountDate = newDate;
						FMContext.accountPeriod = accountPeriod;
					}
				}
			}
		});
		toolbar.add(accountDateChooser);
		toolbar.addSeparator(new Dimension(10, 16));
		final JXHyperlink link_onlineuser = new JXHyperlink();
		link_onlineuser.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		link_onlineuser.setText("看谁在线");
		link_onlineuser.setFont(new Font("微软雅黑", Font.BOLD, 12));
		link_onlineuser.setForeground(Color.BLACK);
		link_onlineuser.setClickedColor(getForeground());
		link_onlineuser.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				link_onlineuser.setForeground(ColorStore.COLOR_LINKHOVER);
			}

			public void mouseExited(MouseEvent e) {
				link_onlineuser.setForeground(Color.BLACK);
			}

		});
		link_onlineuser.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new OnlineUserDialog(mainFrame);
			}
		});
		toolbar.add(link_onlineuser);
		final JXHyperlink link_accesslog = new JXHyperlink();
		link_accesslog.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		link_accesslog.setText("访问记录");
		link_accesslog.setFont(new Font("微软雅黑", Font.BOLD, 12));
		link_accesslog.setForeground(Color.BLACK);
		link_accesslog.setClickedColor(getForeground());
		link_accesslog.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				link_accesslog.setForeground(ColorStore.COLOR_LINKHOVER);
			}

			public void mouseExited(MouseEvent e) {
				link_accesslog.setForeground(Color.BLACK);
			}

		});
		link_accesslog.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new AccessLogDialog(mainFrame);
			}
		});
		toolbar.add(link_accesslog);
		final JXHyperlink link_caculator = new JXHyperlink();
		link_caculator.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		link_caculator.setText(I18NUtil.getLocText("MainFrame.caculator"));
		link_caculator.setFont(new Font("微软雅黑", Font.BOLD, 12));
		link_caculator.setForeground(Color.BLACK);
		link_caculator.setClickedColor(getForeground());
		link_caculator.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				link_caculator.setForeground(ColorStore.COLOR_LINKHOVER);
			}

			public void mouseExited(MouseEvent e) {
				link_caculator.setForeground(Color.BLACK);
			}

		});
		link_caculator.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Opens the server's calculator page in a 580 by 360 browser window; the calendar
				// link below uses a 780 by 400 window.
				new WebBrowserFrame(FMContext.serverURL + "/common/tools/tools_jishuanqi.htm", I18NUtil.getLocText("MainFrame.caculator"), 580, 360, false);
			}
		});
		toolbar.add(link_caculator);
		final JXHyperlink link_calendar = new JXHyperlink();
		link_calendar.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		link_calendar.setText(I18NUtil.getLocText("MainFrame.calendar"));
		link_calendar.setFont(new Font("微软雅黑", Font.BOLD, 12));
		link_calendar.setForeground(Color.BLACK);
		link_calendar.setClickedColor(getForeground());
		link_calendar.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				link_calendar.setForeground(ColorStore.COLOR_LINKHOVER);
			}

			public void mouseExited(MouseEvent e) {
				link_calendar.setForeground(Color.BLACK);
			}

		});
		link_calendar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new WebBrowserFrame(FMContext.serverURL + "/common/tools/tools_calendar.htm", I18NUtil.getLocText("MainFrame.calendar"), 780, 400, false);
			}
		});
		toolbar.add(link_calendar);
		add(toolbar);

		timer = new Timer();
		// First poll runs immediately (delay 0), then every 15000 ms, which is 15 seconds.
		timer.schedule(new RefreshTimeTask(), 0, 15000);
	}

	/**
	 * Acts only when the dialog returns a selection whose id differs from the current account. It
	 * then updates FMContext and the server session, recomputes the period for the unchanged
	 * account date, refreshes the left panel and the account name label, and closes everything
	 * open in the main panel. An exception stops the remaining steps and is only printed.
	 */
	private void changeAccount() {
		try {
			AccountSelectDialog accountDialog = new AccountSelectDialog(mainFrame, null);
			if (accountDialog.getSelectData() != null && accountDialog.getSelectData().getId() != FMContext.account.getId()) {
				FMContext.account = accountDialog.getSelectData();
				FMContext.loginService.setAccount(FMContext.account);
				FMContext.accountPeriod = PeriodUtils.getPeriodByDate(FMContext.accountDate);
				mainFrame.getLeftPanel().refresh();
				mainFrame.getTopPanel().getAccountNameLabel().setText(I18NUtil.getLocTextWithColon("MainFrame.accountName") + FMContext.account.getName());
				mainFrame.getMainPanel().closeAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses a count query on periods as a connectivity probe; its result is ignored. Exceptions
	 * other than HessianConnectionException are swallowed, and polling continues.
	 */
	private class RefreshTimeTask extends TimerTask {
		public void run() {
			try {
				FMContext.fmService.queryCountByHQL("select count(*) from org.britenor.fm.domain.Period");
			} catch (Exception ex) {
				if (ex instanceof HessianConnectionException) {
					FOptionPanel.showMessageDialogMessage("您已经超时或者被强制下线！\r\n请点击确定重新登录！");
					// Clears only the session fields; serverURL, loginId and both service proxies
					// are kept for the next login through the same login frame.
					FMContext.account = null;
					FMContext.accountDate = null;
					FMContext.staff = null;
					FMContext.role = null;
					FMContext.accountPeriod = null;
					FMContext.accountList = null;
					mainFrame.getLoginFrame().setVisible(true);
					mainFrame.setVisible(false);
					FMContext.loginService.logout();
					mainFrame.dispose();
					// Cancelling from inside the task lets this run finish but stops every later
					// poll.
					getTimer().cancel();
				}
			}
		}
	}

	/**
	 * Exposes the timer so code holding this panel can cancel polling.
	 */
	public Timer getTimer() {
		return timer;
	}

	public JDateChooser getAccountDateChooser() {
		return accountDateChooser;
	}

}
