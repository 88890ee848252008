/*
 * Persists ApplicationLogEvent entities through Spring's Hibernate template, which depends on the
 * SessionFactory supplied to HibernateDaoSupport.
 */
package gov.va.med.via.log4j.persistence;

import gov.va.med.via.log4j.ApplicationLogEvent;

import org.springframework.orm.hibernate5.support.HibernateDaoSupport;
import org.springframework.transaction.annotation.Transactional;

public class HibernateLoggerPersistenceManager extends HibernateDaoSupport implements LoggerPersistenceManager
{
	/**
	 * Wraps the save in a transaction so the insert is committed when the method returns.
	 */
	@Transactional
	public void persistApplicationLogEvent( ApplicationLogEvent applicationLogEvent )
	{
		getHibernateTemplate().save( applicationLogEvent );
	}
}
