package com.syvebex.dao;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Base of the DAOs: Spring's sessionFactory property gives them getHibernateTemplate() and the
 * sessionFactory field that the report methods open sessions on.
 */
public class BaseDao extends HibernateDaoSupport {
	protected SessionFactory sessionFactory;

	@Override
	protected HibernateTemplate createHibernateTemplate(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
		return super.createHibernateTemplate(sessionFactory);
	}
}
