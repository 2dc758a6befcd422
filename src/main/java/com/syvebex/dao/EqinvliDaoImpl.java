package com.syvebex.dao;

import com.syvebex.po.Eqinvli;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class EqinvliDaoImpl extends BaseDao {

	/**
	 * Saves all items on one connection and commits once. Returns "success" or "failure" and never
	 * throws these errors. An empty list still commits and returns "success".
	 */
	public String saveList(final List<Eqinvli> eqinvliList) {
		String rtnVal = getHibernateTemplate().execute(
				new HibernateCallback<String>() {
					@Override
					public String doInHibernate(Session session) throws SQLException {
						try {
							// With auto-commit off, the inserts are committed together instead of
							// one statement at a time.
							session.connection().setAutoCommit(false);
							for (Eqinvli eqinvli : eqinvliList) {
								session.save(eqinvli);
							}
							// Pushes pending inserts to the connection so the commit below
							// includes them.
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
