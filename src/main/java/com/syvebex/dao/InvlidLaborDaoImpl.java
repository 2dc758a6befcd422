package com.syvebex.dao;

import com.syvebex.po.InvlidLabor;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class InvlidLaborDaoImpl extends BaseDao {
	
	/**
	 * Saves every item and commits once. Returns "success" or "failure" instead of throwing. An
	 * empty list still returns "success".
	 */
	public String saveList(final List<InvlidLabor> invlidLaborList) {
		String rtnVal = getHibernateTemplate().execute(new HibernateCallback<String>() {
			@Override
			public String doInHibernate(Session session) throws SQLException {
				try {
					// Turning off auto-commit makes the inserts land as one commit.
					session.connection().setAutoCommit(false);
					for (InvlidLabor invlidLabor : invlidLaborList) {
						session.save(invlidLabor);
					}
					// Sends queued inserts before the connection commits.
					session.flush();
					session.connection().commit();
					return "success";
				} catch (HibernateException e) {
					// Drops the failed save so that the session is not flushed with it.
					session.clear();
					return "failure";
				} catch (SQLException e) {
					return "failure";
				} finally {
					// Undoes uncommitted inserts and restores auto-commit for the next user.
					session.connection().rollback();
					session.connection().setAutoCommit(true);
				}
					
			}
	    });
		return rtnVal;
	}
}
