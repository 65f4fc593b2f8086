/*
 * Servlet filter that guards each request whose URI ends in fm.hessian. Such a request goes down
 * the chain only when the session holds both StaffId and AccountId and OnlineUserManager accepts
 * the session's Staff. Otherwise the response gets error status 9494. Every other request passes
 * through unchanged.
 */
package org.britenor.common.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.domain.Staff;
import org.britenor.common.components.onlineuser.OnlineUserManager;

public class SessionControlFilter implements Filter {
	protected FilterConfig filterConfig = null;

	public SessionControlFilter() {

	}

	public void init(FilterConfig config) throws ServletException {
		this.filterConfig = config;
	}

	public void doFilter(ServletRequest srequest, ServletResponse sresponse, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) srequest;
		HttpServletResponse response = (HttpServletResponse) sresponse;
		String requestURI = request.getRequestURI();
		// endsWith matches any path that ends in this text. getRequestURI excludes the query
		// string, so parameters cannot satisfy or defeat the match.
		if (requestURI.endsWith("fm.hessian")) {
			// 检查是否有Session信息
			if (request.getSession().getAttribute("StaffId") == null
					|| request.getSession().getAttribute("AccountId") == null) {
				// The return after sendError keeps the chain from running on a response that is
				// already an error.
				response.sendError(9494);
				return;
			}
			// This cast assumes the Staff attribute holds a Staff or null; any other type throws
			// ClassCastException.
			Staff staff = (Staff) request.getSession().getAttribute("Staff");
			if (!OnlineUserManager.getInstance().isValidUser(request.getSession(), staff)) {
				response.sendError(9494);
				return;
			}
		}
		chain.doFilter(request, response);
	}

	public void destroy() {
		this.filterConfig = null;
	}

	public void setFilterConfig(FilterConfig filterConfig) {
		this.filterConfig = filterConfig;
	}
}
