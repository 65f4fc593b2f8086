/*
 * Serves the login service over Hessian and reacts to HTTP sessions ending. service stores each
 * call's request and response in thread-locals so that the service methods, which receive no
 * servlet arguments, can reach the session and hand both objects to LoginBusiness. The finally
 * block clears both values and closes the Hibernate session on every exit, so a pooled thread
 * never keeps a stale request.
 */
package org.britenor.common.service.hessian;

import com.caucho.hessian.server.HessianServlet;

import java.io.IOException;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.britenor.common.business.LoginBusiness;
import org.britenor.common.components.onlineuser.OnlineUser;
import org.britenor.common.components.onlineuser.OnlineUserManager;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.common.service.ILoginService;
import org.britenor.fm.domain.Account;

public class LoginServiceHessianImpl extends HessianServlet implements ILoginService, HttpSessionListener {
	private static final long serialVersionUID = -5885243787781342245L;

	/**
	 * Static, so one slot is shared by every instance but holds a separate value per thread; it is
	 * set only while service is running.
	 */
	private static final ThreadLocal<HttpServletRequest> currentRequest = new ThreadLocal<HttpServletRequest>();

	private static final ThreadLocal<HttpServletResponse> currentResponse = new ThreadLocal<HttpServletResponse>();

	public void service(ServletRequest request, ServletResponse response) throws IOException, ServletException {
		currentRequest.set((HttpServletRequest) request);
		currentResponse.set((HttpServletResponse) response);
		try {
			super.service(request, response);
		} finally {
			currentRequest.remove();
			currentResponse.remove();
			BaseHibernateDAO.closeSession();
		}
	}

	public String getSessionId() {
		try {
			// getSession creates a session when none exists, so a first call yields a fresh id;
			// any failure is printed and turns into null.
			return currentRequest.get().getSession().getId();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public TimeZone getServerTimeZone() {
		return TimeZone.getDefault();
	}
	
	public void setAccount(Account account) {
		HttpServletRequest request = currentRequest.get();
		request.getSession().setAttribute("Account", account);
		request.getSession().setAttribute("AccountId", account.getId());

		OnlineUserManager mgr = OnlineUserManager.getInstance();
		// Requires a StaffId attribute already in the session and a matching entry in the
		// online-user map; otherwise onlineUser is null and the next line throws
		// NullPointerException.
		Integer staffId = (Integer) request.getSession().getAttribute("StaffId");
		OnlineUser onlineUser = mgr.getAllUser().get(staffId);
		onlineUser.setAccount(account);
	}

	public Map<String, Object> login(String loginId, String password, String version) {
		LoginBusiness business = new LoginBusiness(currentRequest.get(), currentResponse.get());
		return business.login(loginId, password, version);
	}

	public void logout() {
		currentRequest.get().getSession().invalidate();
	}

	public void sessionCreated(HttpSessionEvent event) {
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		LoginBusiness business = new LoginBusiness(currentRequest.get(), currentResponse.get());
		business.logout(event.getSession());
	}

}
