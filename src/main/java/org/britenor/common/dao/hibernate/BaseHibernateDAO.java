package org.britenor.common.dao.hibernate;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.query.Query;
import org.hibernate.type.Type;

/**
 * Generic Hibernate DAO; a subclass names its entity as the type argument (AreaDAO extends
 * BaseHibernateDAO&lt;Area&gt;).
 *
 * All DAOs of one thread share one Session, so a business method can open a transaction on
 * dao.getSession(), work through DAOs of several entities and commit once. The session lives until
 * closeSession() (the servlet calls it after each request) or until it is closed; then the next
 * getSession() opens a new one. The SessionFactory is built once from hibernate.cfg.xml on the
 * classpath; system properties named hibernate.* (e.g. -Dhibernate.connection.url=...) override
 * its settings.
 */
public class BaseHibernateDAO<T> implements IBaseHibernateDAO<T> {

	/**
	 * Built lazily under the class lock in getSessionFactory and shared by every DAO instance.
	 */
	private static SessionFactory sessionFactory = null;

	private static final ThreadLocal<Session> threadSession = new ThreadLocal<Session>();

	private final Class<T> entityClass;

	@SuppressWarnings("unchecked")
	public BaseHibernateDAO() {
		// Walks up the class chain to the class that binds T. Both AreaDAO and a subclass of
		// AreaDAO find Area. When T is never bound to a class, entityClass stays null and findById
		// and createCriteria cannot be used.
		Class<?> entity = null;
		Class<?> c = getClass();
		while (entity == null && c != null && c != BaseHibernateDAO.class) {
			java.lang.reflect.Type type = c.getGenericSuperclass();
			if (type instanceof ParameterizedType
					&& ((ParameterizedType) type).getRawType() == BaseHibernateDAO.class
					&& ((ParameterizedType) type).getActualTypeArguments()[0] instanceof Class) {
				entity = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
			}
			c = c.getSuperclass();
		}
		this.entityClass = (Class<T>) entity;
	}

	private static synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			// configure() reads hibernate.cfg.xml from the classpath.
			Configuration configuration = new Configuration().configure();
			for (String key : System.getProperties().stringPropertyNames()) {
				if (key.startsWith("hibernate.")) {
					configuration.setProperty(key, System.getProperty(key));
				}
			}
			sessionFactory = configuration.buildSessionFactory();
		}
		return sessionFactory;
	}

	/**
	 * The session of the current thread, opened on first use.
	 */
	public Session getSession() {
		Session session = threadSession.get();
		// A session closed elsewhere is replaced rather than returned.
		if (session == null || !session.isOpen()) {
			session = getSessionFactory().openSession();
			threadSession.set(session);
		}
		return session;
	}

	/**
	 * Ends the current thread's session: a transaction still open (not committed) is rolled back.
	 * The next getSession() of the thread opens a fresh session.
	 */
	public static void closeSession() {
		Session session = threadSession.get();
		// Removed before closing, so the thread never keeps this session even when rollback or
		// close throws.
		threadSession.remove();
		if (session != null && session.isOpen()) {
			try {
				if (session.getTransaction().isActive()) {
					session.getTransaction().rollback();
				}
			} finally {
				session.close();
			}
		}
	}

	/**
	 * The entity with this id, or null. A numeric id is converted to the entity's id type, so int,
	 * long, Integer and Long ids all work.
	 */
	@SuppressWarnings("unchecked")
	public T findById(Serializable id) {
		Session session = getSession();
		Class<?> idType = getPersister(session, null).getIdentifierType().getReturnedClass();
		return session.get(entityClass, (Serializable) toNumberType(id, idType));
	}

	/**
	 * The single result of hql, or null when there is none. The values are bound in order to the
	 * "?" placeholders of hql; a numeric value is converted to the type the query expects there.
	 */
	public Object findUnique(String hql, Object... values) {
		Query query = getSession().createQuery(numberPlaceholders(hql));
		for (int i = 0; i < values.length; i++) {
			// Parameters are 1-based, matching ?1, ?2, ...; values must match the placeholders in
			// number.
			Type expected = query.getParameterMetadata().getQueryParameter(i + 1).getHibernateType();
			query.setParameter(i + 1, expected == null ? values[i] : toNumberType(values[i], expected.getReturnedClass()));
		}
		return query.uniqueResult();
	}

	public List queryByHQL(String hql) {
		return getSession().createQuery(hql).list();
	}

	public List queryBySQL(String sql) {
		return getSession().createNativeQuery(sql).list();
	}

	public List queryByHQLForPagination(String hql, int offset, int length) {
		return getSession().createQuery(hql).setFirstResult(offset).setMaxResults(length).list();
	}

	public List queryBySQLForPagination(String sql, int offset, int length) {
		return getSession().createNativeQuery(sql).setFirstResult(offset).setMaxResults(length).list();
	}

	/**
	 * The number in the first column of the first row (select count(*) ..., select max(...) ...); 0
	 * when there is no row or the value is null.
	 */
	public int queryCountByHQL(String hql) {
		return firstNumber(getSession().createQuery(hql).list());
	}

	public int queryCountBySQL(String sql) {
		return firstNumber(getSession().createNativeQuery(sql).list());
	}

	public Query createQuery(String hql) {
		return getSession().createQuery(hql);
	}

	public Criteria createCriteria() {
		return getSession().createCriteria(entityClass);
	}

	/**
	 * Stores entity: inserts a new one, or writes the changes of one read earlier, also when it was
	 * sent back by the client. Inside a transaction the caller opened, it joins that transaction;
	 * otherwise it commits on its own.
	 */
	public void save(T entity) {
		write(entity, false);
	}

	/**
	 * Deletes entity, in the caller's transaction or else in one of its own.
	 */
	public void delete(T entity) {
		write(entity, true);
	}

	private void write(T entity, boolean delete) {
		Session session = getSession();
		Transaction tx = session.getTransaction();
		// Only a transaction begun here is committed or rolled back here; a caller's transaction
		// is left for the caller.
		boolean own = !tx.isActive();
		if (own) {
			tx.begin();
		}
		try {
			Object loaded = findLoaded(session, entity);
			if (delete) {
				// The session's own instance is deleted when there is one, so a detached copy with
				// the same id does not conflict with it.
				session.delete(loaded != null ? loaded : entity);
			} else if (loaded == null || loaded == entity) {
				session.saveOrUpdate(entity);
			} else {
				// another instance with this id is already in the session: copy the state onto it
				session.merge(entity);
			}
			if (own) {
				tx.commit();
			}
		} catch (RuntimeException e) {
			if (own) {
				endFailed(session, tx);
			}
			// Inside a caller's transaction nothing is rolled back here; the caller must end its
			// transaction.
			throw e;
		}
	}

	// after a failed operation of its own transaction: roll back and drop the session's objects,
	// whose state no longer matches the database
	private void endFailed(Session session, Transaction tx) {
		try {
			// Rollback failures are swallowed so that the original exception is the one
			// propagated.
			if (tx.getStatus().canRollback()) {
				tx.rollback();
			}
		} catch (RuntimeException ignore) {
		}
		if (session.isOpen()) {
			session.clear();
		}
	}

	// the instance of the session with entity's id, or null
	private Object findLoaded(Session session, Object entity) {
		if (entity == null) {
			return null;
		}
		if (session.contains(entity)) {
			return entity;
		}
		SessionImplementor si = session.unwrap(SessionImplementor.class);
		EntityPersister persister = getPersister(session, entity);
		Serializable id = persister.getIdentifier(entity, si);
		if (id == null) {
			return null;
		}
		// Looks only in the session's persistence context; the database is not queried.
		return si.getPersistenceContext().getEntity(si.generateEntityKey(id, persister));
	}

	// the persister of entity's class, or of T when entity is null
	private EntityPersister getPersister(Session session, Object entity) {
		SessionImplementor si = session.unwrap(SessionImplementor.class);
		if (entity == null) {
			return si.getFactory().getMetamodel().entityPersister(entityClass);
		}
		return si.getEntityPersister(null, entity);
	}

	// a number as the wrapper type (Long, Integer, Short) wanted; other values unchanged
	private static Object toNumberType(Object value, Class<?> type) {
		// Integer 5 for a Long id becomes 5L. Narrowing truncates, so a long above
		// Integer.MAX_VALUE does not survive as an Integer.
		if (!(value instanceof Number) || type == value.getClass()) {
			return value;
		}
		Number number = (Number) value;
		if (type == Long.class) {
			return Long.valueOf(number.longValue());
		} else if (type == Integer.class) {
			return Integer.valueOf(number.intValue());
		} else if (type == Short.class) {
			return Short.valueOf(number.shortValue());
		}
		return value;
	}

	private static int firstNumber(List list) {
		if (list.isEmpty()) {
			return 0;
		}
		Object first = list.get(0);
		if (first instanceof Object[]) {
			first = ((Object[]) first)[0];
		}
		// A row is an Object[] when several columns are selected. The value is narrowed with
		// intValue, so a count above Integer.MAX_VALUE wraps.
		return first == null ? 0 : ((Number) first).intValue();
	}

	// JDBC-style "?" placeholders (no longer accepted by HQL) become ?1, ?2, ... ; quoted text is
	// left alone
	private static String numberPlaceholders(String hql) {
		// Eight extra characters leave room for the inserted numbers.
		StringBuilder sb = new StringBuilder(hql.length() + 8);
		int n = 0;
		boolean quoted = false;
		for (int i = 0; i < hql.length(); i++) {
			char ch = hql.charAt(i);
			sb.append(ch);
			// "a = ? and b = 'x?'" becomes "a = ?1 and b = 'x?'". A doubled quote toggles twice
			// and stays quoted. An existing ?N is kept but not counted, so the two forms should
			// not be mixed.
			if (ch == '\'') {
				quoted = !quoted;
			} else if (ch == '?' && !quoted && (i + 1 >= hql.length() || !Character.isDigit(hql.charAt(i + 1)))) {
				sb.append(++n);
			}
		}
		return sb.toString();
	}
}
