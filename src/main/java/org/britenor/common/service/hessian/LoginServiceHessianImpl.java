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

	private HttpServletRequest request;
	
	private HttpServletResponse response;

	public void service(ServletRequest request, ServletResponse response) throws IOException, ServletException {
		this.request = (HttpServletRequest) request;
		this.response = (HttpServletResponse) response;
		try {
			super.service(request, response);
		} finally {
			BaseHibernateDAO.closeSession();
		}
	}

	public String getSessionId() {
		try {
			return request.getSession().getId();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public TimeZone getServerTimeZone() {
		return TimeZone.getDefault();
	}
	
	public void setAccount(Account account) {
		request.getSession().setAttribute("Account", account);
		request.getSession().setAttribute("AccountId", account.getId());

		OnlineUserManager mgr = OnlineUserManager.getInstance();
		Integer staffId = (Integer) request.getSession().getAttribute("StaffId");
		OnlineUser onlineUser = (OnlineUser) mgr.getAllUser().get(staffId);
		onlineUser.setAccount(account);
	}

	public Map<String, Object> login(String loginId, String password, String version) {
		LoginBusiness business = new LoginBusiness(request, response);
		return business.login(loginId, password, version);
	}

	public void logout() {
		request.getSession().invalidate();
	}

	public void sessionCreated(HttpSessionEvent event) {
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		LoginBusiness business = new LoginBusiness(request, response);
		business.logout(event.getSession());
	}

}
