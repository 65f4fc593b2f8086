package org.britenor.client.common.hessian;

import com.caucho.hessian.client.HessianProxyFactory;

/**
 * Creates the client's service proxies (ILoginService, IFMService). Its connections come from the
 * HessianConnectionFactory named by the system property com.caucho.hessian.client.HessianConnectionFactory,
 * which LoginFrame sets to CookieHessianURLConnectionFactory: one connection factory per proxy
 * factory, so all proxies created here share the server session.
 */
public class FMHessianProxyFactory extends HessianProxyFactory {

}
