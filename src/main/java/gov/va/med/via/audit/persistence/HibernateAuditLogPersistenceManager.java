/*
 * Stores audit requests through Spring's Hibernate template, which relies on the SessionFactory
 * that HibernateDaoSupport must be given before first use.
 */
package gov.va.med.via.audit.persistence;

import gov.va.med.via.audit.AuditRequest;

import org.springframework.orm.hibernate5.support.HibernateDaoSupport;
import org.springframework.transaction.annotation.Transactional;

public class HibernateAuditLogPersistenceManager extends HibernateDaoSupport implements AuditLogPersistenceManager
{
	/**
	 * Wraps the insert in a Spring-managed transaction.
	 */
	@Transactional
	public void storeAuditLog( AuditRequest auditRequest )
	{
		getHibernateTemplate().save( auditRequest );
	}
}
