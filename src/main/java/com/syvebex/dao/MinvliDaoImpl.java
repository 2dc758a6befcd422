package com.syvebex.dao;

import com.syvebex.po.Minvli;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class MinvliDaoImpl extends BaseDao {
	
	/**
	 * Saves all items, then commits once. Returns "success" or "failure" and does not throw. An
	 * empty list yields "success".
	 */
	public String saveList(final List<Minvli> minvliList) {
		String rtnVal = getHibernateTemplate().execute(new HibernateCallback<String>() {
			@Override
			public String doInHibernate(Session session) throws SQLException {
				try {
					// Without this, each insert would commit on its own.
					session.connection().setAutoCommit(false);
					for (Minvli minvli : minvliList) {
						session.save(minvli);
					}
					// Pending inserts must reach the connection before commit.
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
